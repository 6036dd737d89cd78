package account.hook;

import java.lang.reflect.Method;

import hook.method.MethodHook;

public final class CopyAccountToPackage extends MethodHook {

    @Override
    public String getMethodName() {
        return "copyAccountToUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        try {
            // Forwarded unchanged to the real binder, outside the virtual user's account store.
            return method.invoke(binderObject, args);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
