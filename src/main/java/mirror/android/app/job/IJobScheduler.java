package mirror.android.app.job;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.app.job.IJobScheduler: its Stub's asInterface. */
public final class IJobScheduler {
    private IJobScheduler() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("android.app.job.IJobScheduler$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
