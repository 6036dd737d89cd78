package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** android.app.IActivityManager.finishActivity as the ICS releases declare it. */
public final class IActivityManagerICS {
    public static final Class<?> Class = RefClass.load("android.app.IActivityManager");
    public static final RefMethod<Object> finishActivity = RefClass.method(Class, "finishActivity");

    private IActivityManagerICS() {
    }
}
