package mirror.android.app;

import mirror.RefClass;
import mirror.RefObject;

/** android.app.ContextImpl's mOpPackageName (since KitKat). */
public final class ContextImplKitkat {
    public static final Class<?> Class = RefClass.load("android.app.ContextImpl");
    public static final RefObject<String> mOpPackageName = RefClass.object(Class, "mOpPackageName");

    private ContextImplKitkat() {
    }
}
