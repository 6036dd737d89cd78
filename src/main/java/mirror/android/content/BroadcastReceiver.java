package mirror.android.content;

import android.os.IBinder;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;

/** android.content.BroadcastReceiver's pending result. */
public final class BroadcastReceiver {
    public static final Class<?> Class = RefClass.load("android.content.BroadcastReceiver");
    public static final RefMethod<Void> setPendingResult = RefClass.method(Class, "setPendingResult");
    public static final RefMethod<android.content.BroadcastReceiver.PendingResult> getPendingResult = RefClass.method(Class, "getPendingResult");

    private BroadcastReceiver() {
    }

    public static final class PendingResult {
        public static final Class<?> Class = RefClass.load("android.content.BroadcastReceiver$PendingResult");
        public static final RefObject<IBinder> mToken = RefClass.object(Class, "mToken");

        private PendingResult() {
        }
    }
}
