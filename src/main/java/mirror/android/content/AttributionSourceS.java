package mirror.android.content;

import mirror.RefClass;
import mirror.RefObject;

/** android.content.AttributionSource (Android 12+): the state it wraps. */
public final class AttributionSourceS {
    public static final Class<?> Class = RefClass.load("android.content.AttributionSource");
    public static final RefObject<Object> mAttributionSourceState = RefClass.object(Class, "mAttributionSourceState");

    private AttributionSourceS() {
    }
}
