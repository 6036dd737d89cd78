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

/** android.app.ActivityThread, the members the engine uses. */
public final class ActivityThread {
    public static final Class<?> Class = RefClass.load("android.app.ActivityThread");
    public static final RefStaticMethod<Object> currentActivityThread = RefClass.staticMethod(Class, "currentActivityThread");
    public static final RefMethod<String> getProcessName = RefClass.method(Class, "getProcessName");
    public static final RefObject<Map<IBinder, Object>> mActivities = RefClass.object(Class, "mActivities");
    public static final RefObject<android.app.Instrumentation> mInstrumentation = RefClass.object(Class, "mInstrumentation");
    public static final RefMethod<Void> sendActivityResult = RefClass.method(Class, "sendActivityResult");
    public static final RefMethod<Void> performNewIntents = RefClass.method(Class, "performNewIntents");
    public static final RefObject<Object> mBoundApplication = RefClass.object(Class, "mBoundApplication");
    public static final RefMethod<Object> getPackageInfoNoCheck = RefClass.methodOf(Class, "getPackageInfoNoCheck",
            ApplicationInfo.class, RefClass.load("android.content.res.CompatibilityInfo"));
    private static final RefMethod<Object> installProviderMethod = RefClass.method(Class, "installProvider");

    /** Installs the provider in this process: installProvider(context, holder, info, noisy, noReleaseNeeded, stable). */
    public static Object installProvider(Object thread, Context context, ProviderInfo info, Object holder) {
        return installProviderMethod.call(thread, context, holder, info, false, true, true);
    }

    private ActivityThread() {
    }

    /** android.app.ActivityThread$ActivityClientRecord. */
    public static final class ActivityClientRecord {
        public static final Class<?> Class = RefClass.load("android.app.ActivityThread$ActivityClientRecord");
        public static final RefObject<Activity> activity = RefClass.object(Class, "activity");
        public static final RefObject<Boolean> isForward = RefClass.object(Class, "isForward");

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
