package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticObject;

/** android.app.ActivityManager from Android 8, which holds the activity manager service in a Singleton. */
public final class ActivityManagerOreo {
    public static final Class<?> Class = RefClass.load("android.app.ActivityManager");
    public static final RefStaticObject<Object> IActivityManagerSingleton = RefClass.staticObject(Class, "IActivityManagerSingleton");

    private ActivityManagerOreo() {
    }
}
