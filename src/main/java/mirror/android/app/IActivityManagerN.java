package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** android.app.IActivityManager.finishActivity as the N releases declare it. */
public final class IActivityManagerN {
    public static final Class<?> Class = RefClass.load("android.app.IActivityManager");
    public static final RefMethod<Object> finishActivity = RefClass.method(Class, "finishActivity");

    private IActivityManagerN() {
    }
}
