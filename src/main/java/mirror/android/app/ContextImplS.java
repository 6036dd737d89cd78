package mirror.android.app;

import android.content.AttributionSource;
import mirror.RefClass;
import mirror.RefObject;

/** android.app.ContextImpl's mAttributionSource (Android S+). */
public final class ContextImplS {
    public static final Class<?> Class = RefClass.load("android.app.ContextImpl");
    public static final RefObject<AttributionSource> mAttributionSource = RefClass.object(Class, "mAttributionSource");

    private ContextImplS() {
    }
}
