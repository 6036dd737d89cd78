package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** android.app.ActivityThread on Android 10 (Q): handleNewIntent(IBinder|record, List). */
public final class ActivityThreadQ {
    public static final Class<?> Class = RefClass.load("android.app.ActivityThread");
    public static final RefMethod<Void> handleNewIntent = RefClass.method(Class, "handleNewIntent");

    private ActivityThreadQ() {
    }
}
