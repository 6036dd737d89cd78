package mirror.android.app;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.app.ILocaleManager: its Stub's asInterface. */
public final class ILocaleManager {
    private ILocaleManager() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("android.app.ILocaleManager$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
