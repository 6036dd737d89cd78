/*
 * Resolves the static getActivityClientController. Where the class is absent, load returns null
 * and this handle is null as well.
 */
package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.app.ActivityClient (Android 12+). */
public final class ActivityClient {
    public static final Class<?> Class = RefClass.load("android.app.ActivityClient");
    public static final RefStaticMethod<Object> getActivityClientController = RefClass.staticMethod(Class, "getActivityClientController");

    private ActivityClient() {
    }
}
