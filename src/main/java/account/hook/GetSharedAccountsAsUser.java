/*
 * Passes getSharedAccountsAsUser straight through: the unchanged arguments are handed by
 * reflection to the same method on binderObject, and its result is returned.
 */
package account.hook;

import java.lang.reflect.Method;

import hook.method.MethodHook;

public final class GetSharedAccountsAsUser extends MethodHook {

    @Override
    public String getMethodName() {
        return "getSharedAccountsAsUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        try {
            // args[0] must be an Integer; otherwise this cast throws before the call, and that
            // exception is rethrown.
            int u=(int) args[0];

            return method.invoke(binderObject, args);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked exceptions such as
        // InvocationTargetException leave unwrapped; the method never returns normally.
        throw (T) thrown;
    }
}
