package mirror.android.app;

import android.app.Activity;
import android.os.IBinder;
import java.util.Map;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;
import mirror.RefStaticMethod;

/** android.app.ActivityThread, the members the engine uses. */
public final class ActivityThread {
    public static final Class<?> Class = RefClass.load("android.app.ActivityThread");
    public static final RefStaticMethod<Object> currentActivityThread = RefClass.staticMethod(Class, "currentActivityThread");
    public static final RefMethod<String> getProcessName = RefClass.method(Class, "getProcessName");
    public static final RefObject<Map<IBinder, Object>> mActivities = RefClass.object(Class, "mActivities");
    public static final RefObject<android.app.Instrumentation> mInstrumentation = RefClass.object(Class, "mInstrumentation");
    public static final RefMethod<Void> sendActivityResult = RefClass.method(Class, "sendActivityResult");

    private ActivityThread() {
    }

    /** android.app.ActivityThread$ActivityClientRecord. */
    public static final class ActivityClientRecord {
        public static final Class<?> Class = RefClass.load("android.app.ActivityThread$ActivityClientRecord");
        public static final RefObject<Activity> activity = RefClass.object(Class, "activity");

        private ActivityClientRecord() {
        }
    }
}
