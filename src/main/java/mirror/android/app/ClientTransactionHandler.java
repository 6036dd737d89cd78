package mirror.android.app;

import android.os.IBinder;
import mirror.RefClass;
import mirror.RefMethod;

/** android.app.ClientTransactionHandler (ActivityThread's base from Android 9). */
public final class ClientTransactionHandler {
    public static final Class<?> Class = RefClass.load("android.app.ClientTransactionHandler");
    public static final RefMethod<Object> getActivityClient = RefClass.methodOf(Class, "getActivityClient", IBinder.class);
    /** Android 12 only; null where the record is made when the launch item runs. */
    public static final RefMethod<Object> getLaunchingActivity = RefClass.methodOf(Class, "getLaunchingActivity", IBinder.class);

    private ClientTransactionHandler() {
    }
}
