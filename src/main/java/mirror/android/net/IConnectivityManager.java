package mirror.android.net;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.net.IConnectivityManager: its Stub's asInterface. */
public final class IConnectivityManager {
    private IConnectivityManager() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("android.net.IConnectivityManager$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
