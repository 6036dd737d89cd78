package mirror.android.os;

import mirror.RefClass;
import mirror.RefStaticObject;

/** android.os.ServiceManager's cached IServiceManager. */
public final class ServiceManager {
    public static final Class<?> Class = RefClass.load("android.os.ServiceManager");
    public static final RefStaticObject<Object> sServiceManager = RefClass.staticObject(Class, "sServiceManager");

    private ServiceManager() {
    }
}
