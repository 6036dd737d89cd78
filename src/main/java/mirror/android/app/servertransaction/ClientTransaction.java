package mirror.android.app.servertransaction;

import android.os.IBinder;
import java.util.List;
import mirror.RefClass;
import mirror.RefObject;

/** android.app.servertransaction.ClientTransaction (Android 9+). */
public final class ClientTransaction {
    public static final Class<?> TYPE = RefClass.load("android.app.servertransaction.ClientTransaction");
    public static final RefObject<IBinder> mActivityToken = RefClass.object(TYPE, "mActivityToken");
    public static final RefObject<List<Object>> mActivityCallbacks = RefClass.object(TYPE, "mActivityCallbacks");

    private ClientTransaction() {
    }
}
