/*
 * Wraps one resolved constructor. newInstance passes its arguments straight through and turns any
 * reflective failure into an unchecked RuntimeException. An exception thrown by the constructor
 * itself arrives wrapped inside InvocationTargetException.
 */
package mirror;

import java.lang.reflect.Constructor;

/** A constructor of a framework class. */
public final class RefConstructor<T> {
    private final Constructor<?> ctor;

    RefConstructor(Constructor<?> ctor) {
        this.ctor = ctor;
    }

    @SuppressWarnings("unchecked")
    public T newInstance(Object... args) {
        try {
            return (T) ctor.newInstance(args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
