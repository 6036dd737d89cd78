package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;

/** android.app.LoadedApk: its Application and receiver dispatcher classes. */
public final class LoadedApk {
    public static final Class<?> Class = RefClass.load("android.app.LoadedApk");
    public static final RefMethod<ClassLoader> getClassLoader = RefClass.method(Class, "getClassLoader");
    public static final RefObject<android.app.Application> mApplication = RefClass.object(Class, "mApplication");
    public static final RefMethod<android.app.Application> makeApplication = RefClass.methodOf(Class, "makeApplication",
            boolean.class, android.app.Instrumentation.class);

    private LoadedApk() {
    }

    public static final class ReceiverDispatcher {
        public static final Class<?> Class = RefClass.load("android.app.LoadedApk$ReceiverDispatcher");

        private ReceiverDispatcher() {
        }

        public static final class InnerReceiver {
            public static final Class<?> Class = RefClass.load("android.app.LoadedApk$ReceiverDispatcher$InnerReceiver");

            private InnerReceiver() {
            }
        }
    }
}
