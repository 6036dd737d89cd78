package mirror;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** An instance method of a framework class; a failure of the call itself is rethrown unchecked. */
public final class RefMethod<T> {
    private final Method method;

    RefMethod(Method method) {
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public T call(Object receiver, Object... args) {
        try {
            return (T) method.invoke(receiver, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
