package hook2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import hook.method.NamedMethodHook;

/** A hook of the named method whose beforeInvoke answers the call; as it is, it calls the original. */
public abstract class ArgsHook extends NamedMethodHook {

    public ArgsHook(String name) {
        super(name);
    }

    public Object beforeInvoke(Object proxy, Method method, Object... args) throws Throwable {
        try {
            return method.invoke(proxy, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Override
    public Object invokeOriginal(Object which, Method method, Object... args) {
        try {
            return beforeInvoke(which, method, args);
        } catch (Throwable e) {
            throw ArgsHook.<RuntimeException>sneakyThrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
