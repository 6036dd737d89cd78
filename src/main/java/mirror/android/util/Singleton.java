package mirror.android.util;

import mirror.RefClass;
import mirror.RefObject;

/** android.util.Singleton's held instance. */
public final class Singleton {
    public static final Class<?> Class = RefClass.load("android.util.Singleton");
    public static final RefObject<Object> mInstance = RefClass.object(Class, "mInstance");

    private Singleton() {
    }
}
