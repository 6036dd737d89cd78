package mirror.android.app.job;

import android.content.Intent;

import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;
import mirror.RefObject;

/** android.app.job.JobWorkItem: its intent, the constructor from an intent and the fields the system fills. */
public final class JobWorkItem {
    public static final Class<?> Class = RefClass.load("android.app.job.JobWorkItem");
    public static final RefConstructor<Object> ctor = RefClass.constructor(Class, Intent.class);
    public static final RefMethod<Intent> getIntent = RefClass.method(Class, "getIntent");
    public static final RefObject<Integer> mWorkId = RefClass.object(Class, "mWorkId");
    public static final RefObject<Object> mGrants = RefClass.object(Class, "mGrants");
    public static final RefObject<Integer> mDeliveryCount = RefClass.object(Class, "mDeliveryCount");

    private JobWorkItem() {
    }
}
