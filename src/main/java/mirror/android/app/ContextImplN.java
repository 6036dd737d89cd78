package mirror.android.app;

import mirror.RefClass;
import mirror.RefObject;

/** android.app.ContextImpl's mOpPackageName (Android N layout). */
public final class ContextImplN {
    public static final Class<?> Class = RefClass.load("android.app.ContextImpl");
    public static final RefObject<String> mOpPackageName = RefClass.object(Class, "mOpPackageName");

    private ContextImplN() {
    }
}
