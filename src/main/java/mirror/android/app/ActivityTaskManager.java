package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** android.app.ActivityTaskManager (Android 10+): the activity task manager service it holds. */
public final class ActivityTaskManager {
    public static final Class<?> Class = RefClass.load("android.app.ActivityTaskManager");
    public static final RefStaticMethod<Object> getService = RefClass.staticMethod(Class, "getService");
    public static final RefStaticObject<Object> IActivityTaskManagerSingleton = RefClass.staticObject(Class, "IActivityTaskManagerSingleton");

    private ActivityTaskManager() {
    }
}
