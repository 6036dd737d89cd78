package mirror.android.app;

import android.os.IBinder;
import java.util.List;
import mirror.RefClass;
import mirror.RefMethod;

/** android.app.ActivityThread on Android 7.1 (N MR1): performNewIntents(IBinder, List, boolean). */
public final class ActivityThreadNMR1 {
    public static final Class<?> Class = RefClass.load("android.app.ActivityThread");
    public static final RefMethod<Void> performNewIntents = RefClass.methodOf(Class, "performNewIntents", IBinder.class, List.class, boolean.class);

    private ActivityThreadNMR1() {
    }
}
