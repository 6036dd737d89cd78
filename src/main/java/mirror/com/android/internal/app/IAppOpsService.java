package mirror.com.android.internal.app;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** com.android.internal.app.IAppOpsService: its Stub's asInterface. */
public final class IAppOpsService {
    private IAppOpsService() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("com.android.internal.app.IAppOpsService$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
