package mirror.android.app;

import mirror.RefClass;
import mirror.RefMethod;

/** android.app.Service.attach(Context, ActivityThread, String, IBinder, Application, Object). */
public final class Service {
    public static final Class<?> Class = RefClass.load("android.app.Service");
    public static final RefMethod<Void> attach = RefClass.method(Class, "attach");

    private Service() {
    }
}
