/*
 * Passes updateAppPermission through to binderObject by reflection with its unchanged arguments
 * and returns 0 instead of that call's result.
 */
package account.hook;

import android.accounts.Account;

import java.lang.reflect.Method;

import hook.method.MethodHook;

public final class UpdateAppPermission extends MethodHook {

    @Override
    public String getMethodName() {
        return "updateAppPermission";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        try {
            // These casts check the argument types; a mismatch throws ClassCastException, and a
            // null in args[2] or args[3] throws NullPointerException. Either is rethrown before
            // the call.
            Account account = (Account) args[0];
            String type = (String) args[1];
            int uid = (int) args[2];
            boolean value = (boolean) args[3];
            method.invoke(binderObject, args);

            return 0;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets checked exceptions such as InvocationTargetException escape
        // unwrapped; the method never returns.
        throw (T) thrown;
    }
}
