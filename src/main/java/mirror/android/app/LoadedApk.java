package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** android.app.LoadedApk's receiver dispatcher classes. */
public final class LoadedApk {
    public static final Class<?> Class = RefClass.load("android.app.LoadedApk");
    public static final RefMethod<ClassLoader> getClassLoader = RefClass.method(Class, "getClassLoader");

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
