package mirror.android.os;

import mirror.RefClass;
import mirror.RefObject;

/** android.os.Handler's callback. */
public final class Handler {
    public static final Class<?> Class = RefClass.load("android.os.Handler");
    public static final RefObject<android.os.Handler.Callback> mCallback = RefClass.object(Class, "mCallback");

    private Handler() {
    }
}
