package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.app.ActivityManagerNative. */
public final class ActivityManagerNative {
    public static final Class<?> Class = RefClass.load("android.app.ActivityManagerNative");
    public static final RefStaticMethod<Object> getDefault = RefClass.staticMethod(Class, "getDefault");

    private ActivityManagerNative() {
    }
}
