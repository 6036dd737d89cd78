package mirror.android.app.servertransaction;

import mirror.RefClass;
import mirror.RefObject;

/** android.app.servertransaction.TopResumedActivityChangeItem (Android 10+). */
public final class TopResumedActivityChangeItem {
    public static final Class<?> TYPE = RefClass.load("android.app.servertransaction.TopResumedActivityChangeItem");
    public static final RefObject<Boolean> mOnTop = RefClass.object(TYPE, "mOnTop");

    private TopResumedActivityChangeItem() {
    }
}
