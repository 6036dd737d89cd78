/*
 * Resolves classes, fields, methods and constructors by name through reflection and wraps them in
 * the Ref handles that mirror classes keep as static fields. Every lookup swallows its failure and
 * returns null, and a null class passes through each factory as a null handle. Field and method
 * searches walk from the class up through its superclasses and make the found member accessible.
 */
package mirror;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up the framework members that the mirror classes name. A member the running framework
 * lacks gives null, so callers test the handle before use.
 */
public final class RefClass {

    private RefClass() {
    }

    /**
     * Any Throwable, linkage errors included, gives null, so a missing class cannot break the
     * static setup of the mirror class that asks for it.
     */
    public static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    static Field field(Class<?> cls, String name) {
        // The first class in the chain that declares the name wins, so a subclass field hides a
        // superclass field of the same name.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    /** The method of that name, with these parameter types when given, else the first of that name. */
    static Method findMethod(Class<?> cls, String name, Class<?>... types) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method m = null;
                // When types is null or empty, the first declared method of that name is taken, in
                // the order getDeclaredMethods lists them. Pass types to pick among overloads.
                if (types != null && types.length > 0) {
                    m = c.getDeclaredMethod(name, types);
                } else {
                    for (Method candidate : c.getDeclaredMethods()) {
                        if (candidate.getName().equals(name)) {
                            m = candidate;
                            break;
                        }
                    }
                }
                if (m != null) {
                    m.setAccessible(true);
                    return m;
                }
            } catch (Throwable ignored) {
            }
        }
        return null;
    }

    public static <T> RefObject<T> object(Class<?> cls, String name) {
        Field f = cls == null ? null : field(cls, name);
        return f == null ? null : new RefObject<T>(f);
    }

    public static <T> RefStaticObject<T> staticObject(Class<?> cls, String name) {
        Field f = cls == null ? null : field(cls, name);
        return f == null ? null : new RefStaticObject<T>(f);
    }

    public static <T> RefMethod<T> method(Class<?> cls, String name) {
        return methodOf(cls, name);
    }

    public static <T> RefMethod<T> methodOf(Class<?> cls, String name, Class<?>... types) {
        Method m = cls == null ? null : findMethod(cls, name, types);
        return m == null ? null : new RefMethod<T>(m);
    }

    public static <T> RefStaticMethod<T> staticMethod(Class<?> cls, String name, Class<?>... types) {
        Method m = cls == null ? null : findMethod(cls, name, types);
        return m == null ? null : new RefStaticMethod<T>(m);
    }

    /**
     * Only the class itself is searched, not its superclasses. Empty types means the no-argument
     * constructor.
     */
    public static <T> RefConstructor<T> constructor(Class<?> cls, Class<?>... types) {
        if (cls == null) {
            return null;
        }
        try {
            Constructor<?> c = cls.getDeclaredConstructor(types);
            c.setAccessible(true);
            return new RefConstructor<T>(c);
        } catch (Throwable e) {
            return null;
        }
    }
}
