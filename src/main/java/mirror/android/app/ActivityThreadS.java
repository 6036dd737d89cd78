package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** android.app.ActivityThread on Android 12+ (S): handlers that take an ActivityClientRecord. */
public final class ActivityThreadS {
    public static final Class<?> Class = RefClass.load("android.app.ActivityThread");
    public static final RefMethod<Void> handleNewIntent = RefClass.method(Class, "handleNewIntent");
    public static final RefMethod<Void> handlePauseActivity = RefClass.method(Class, "handlePauseActivity");
    public static final RefMethod<Void> handleResumeActivity = RefClass.method(Class, "handleResumeActivity");

    private ActivityThreadS() {
    }
}
