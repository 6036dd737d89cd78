package mirror;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A static method of a framework class; a failure of the call itself is rethrown unchecked. */
public final class RefStaticMethod<T> {
    private final Method method;

    RefStaticMethod(Method method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public T call(Object... args) {
        try {
            return (T) method.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
