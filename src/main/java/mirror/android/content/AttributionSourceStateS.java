package mirror.android.content;

import mirror.RefClass;
import mirror.RefObject;

/** android.content.AttributionSourceState (Android 12+): package, uid and the chained sources. */
public final class AttributionSourceStateS {
    public static final Class<?> Class = RefClass.load("android.content.AttributionSourceState");
    public static final RefObject<String> packageName = RefClass.object(Class, "packageName");
    public static final RefObject<Integer> uid = RefClass.object(Class, "uid");
    public static final RefObject<Object> next = RefClass.object(Class, "next");

    private AttributionSourceStateS() {
    }
}
