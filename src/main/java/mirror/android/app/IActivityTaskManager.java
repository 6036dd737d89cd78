package mirror.android.app;

import android.os.IBinder;
import android.os.IInterface;
import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.app.IActivityTaskManager (Android 10+). */
public final class IActivityTaskManager {
    public static final Class<?> TYPE = RefClass.load("android.app.IActivityTaskManager");

    private IActivityTaskManager() {
    }

    public static final class Stub {
        public static final Class<?> TYPE = RefClass.load("android.app.IActivityTaskManager$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(TYPE, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
