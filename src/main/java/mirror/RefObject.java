/*
 * Wraps one accessible instance field, and neither reads nor writes throw. get returns null on
 * failure, which callers cannot tell apart from a stored null. set reports success as a boolean.
 */
package mirror;

import java.lang.reflect.Field;

/** An instance field of a framework class. */
public final class RefObject<T> {
    private final Field field;

    RefObject(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get(Object receiver) {
        try {
            return (T) field.get(receiver);
        } catch (Exception e) {
            return null;
        }
    }

    public boolean set(Object receiver, T value) {
        try {
            field.set(receiver, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
