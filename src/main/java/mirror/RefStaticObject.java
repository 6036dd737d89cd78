package mirror;

import java.lang.reflect.Field;

/** A static field of a framework class. */
public final class RefStaticObject<T> {
    private final Field field;

    RefStaticObject(Field field) {
        this.field = field;
    }

    @SuppressWarnings("unchecked")
    public T get() {
        try {
            return (T) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The declared type of the field. */
    public Class<?> type() {
        return field.getType();
    }

    public void set(T value) {
        try {
            field.set(null, value);
        } catch (Exception ignored) {
        }
    }
}
