package mirror.android.app;

import android.os.IBinder;
import mirror.RefClass;
import mirror.RefMethod;

/** android.app.IActivityManager. */
public final class IActivityManager {
    public static final Class<?> TYPE = RefClass.load("android.app.IActivityManager");
    public static final RefMethod<Integer> getTaskForActivity = RefClass.methodOf(TYPE, "getTaskForActivity", IBinder.class, boolean.class);
    public static final RefMethod<Void> setRequestedOrientation = RefClass.methodOf(TYPE, "setRequestedOrientation", IBinder.class, int.class);

    private IActivityManager() {
    }
}
