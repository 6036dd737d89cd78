package mirror.android.app;

import mirror.RefClass;
import mirror.RefObject;

/** android.app.Instrumentation, the members the engine uses. */
public final class Instrumentation {
    public static final Class<?> Class = RefClass.load("android.app.Instrumentation");
    public static final RefObject<Object> mThread = RefClass.object(Class, "mThread");

    private Instrumentation() {
    }
}
