package mirror.android.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.IBinder;
import java.util.List;
import java.util.Map;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** android.app.ActivityThread, the members the engine uses. */
public final class ActivityThread {
    public static final Class<?> Class = RefClass.load("android.app.ActivityThread");
    public static final RefStaticMethod<Object> currentActivityThread = RefClass.staticMethod(Class, "currentActivityThread");
    public static final RefMethod<String> getProcessName = RefClass.method(Class, "getProcessName");
    public static final RefObject<Map<IBinder, Object>> mActivities = RefClass.object(Class, "mActivities");
    public static final RefObject<android.app.Instrumentation> mInstrumentation = RefClass.object(Class, "mInstrumentation");
    public static final RefObject<Map<String, java.lang.ref.WeakReference<Object>>> mPackages = RefClass.object(Class, "mPackages");
    public static final RefObject<android.os.Handler> mH = RefClass.object(Class, "mH");
    public static final RefObject<android.app.Application> mInitialApplication = RefClass.object(Class, "mInitialApplication");
    public static final RefMethod<Object> getPackageInfoNoCheck = RefClass.methodOf(Class, "getPackageInfoNoCheck",
            android.content.pm.ApplicationInfo.class, RefClass.load("android.content.res.CompatibilityInfo"));
    public static final RefMethod<Void> sendActivityResult = RefClass.method(Class, "sendActivityResult");
    public static final RefMethod<Void> performNewIntents = RefClass.method(Class, "performNewIntents");
    public static final RefObject<Object> mBoundApplication = RefClass.object(Class, "mBoundApplication");
    private static final RefMethod<Object> installProviderMethod = RefClass.method(Class, "installProvider");

    /** Installs the provider in this process: installProvider(context, holder, info, noisy, noReleaseNeeded, stable). */
    public static Object installProvider(Object thread, Context context, ProviderInfo info, Object holder) {
        return installProviderMethod.call(thread, context, holder, info, false, true, true);
    }

    private ActivityThread() {
    }

    /** android.app.ActivityThread$H's message codes (LAUNCH_ACTIVITY is gone from Android 9). */
    public static final class H {
        public static final Class<?> Class = RefClass.load("android.app.ActivityThread$H");
        public static final RefStaticObject<Integer> SCHEDULE_CRASH = RefClass.staticObject(Class, "SCHEDULE_CRASH");
        public static final RefStaticObject<Integer> LAUNCH_ACTIVITY = RefClass.staticObject(Class, "LAUNCH_ACTIVITY");

        private H() {
        }
    }

    /** android.app.ActivityThread$ActivityClientRecord. */
    public static final class ActivityClientRecord {
        public static final Class<?> Class = RefClass.load("android.app.ActivityThread$ActivityClientRecord");
        public static final Class<?> TYPE = Class;
        public static final RefObject<Activity> activity = RefClass.object(Class, "activity");
        public static final RefObject<Boolean> isForward = RefClass.object(Class, "isForward");
        public static final RefObject<android.content.Intent> intent = RefClass.object(Class, "intent");
        public static final RefObject<IBinder> token = RefClass.object(Class, "token");
        public static final RefObject<android.content.pm.ActivityInfo> activityInfo = RefClass.object(Class, "activityInfo");
        public static final RefObject<Object> packageInfo = RefClass.object(Class, "packageInfo");
        public static final RefObject<Object> compatInfo = RefClass.object(Class, "compatInfo");
        public static final RefObject<Boolean> isTopResumedActivity = RefClass.object(Class, "isTopResumedActivity");

        private ActivityClientRecord() {
        }
    }

    /** android.app.ActivityThread$AppBindData. */
    public static final class AppBindData {
        public static final Class<?> Class = RefClass.load("android.app.ActivityThread$AppBindData");
        public static final RefObject<List<ProviderInfo>> providers = RefClass.object(Class, "providers");

        private AppBindData() {
        }
    }
}
