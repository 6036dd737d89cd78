package hook2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import hook.method.NamedMethodHook;

/**
 * A hook of the method of the given name in the hook2 style: rewriteArgs may change the arguments
 * in place (returning false passes the call to the original unhooked), invoke makes the call. As it
 * is, it passes the call through.
 */
public class NamedHook extends NamedMethodHook {

    public NamedHook(String name) {
        super(name == null ? "" : name);
    }

    public boolean rewriteArgs(Object who, Method method, Object... args) {
        return true;
    }

    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
        try {
            return method.invoke(proxy, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public final boolean shouldIntercept(Object which, Method method, Object... args) {
        return rewriteArgs(which, method, args);
    }

    @Override
    public Object invokeOriginal(Object which, Method method, Object... args) {
        try {
            return invoke(which, method, args);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
