package mirror.android.app;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.app.ISearchManager: its Stub's asInterface. */
public final class ISearchManager {
    private ISearchManager() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("android.app.ISearchManager$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
