package mirror.android.media.session;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.media.session.ISessionManager: its Stub's asInterface. */
public final class ISessionManager {
    private ISessionManager() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("android.media.session.ISessionManager$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
