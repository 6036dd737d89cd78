package mirror.android.os;

import android.os.IBinder;

import java.util.Map;

import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** android.os.ServiceManager: its cached IServiceManager, its binder cache and the lookups. */
public final class ServiceManager {
    public static final Class<?> Class = RefClass.load("android.os.ServiceManager");
    public static final RefStaticObject<Object> sServiceManager = RefClass.staticObject(Class, "sServiceManager");
    public static final RefStaticObject<Map<String, IBinder>> sCache = RefClass.staticObject(Class, "sCache");
    public static final RefStaticMethod<IBinder> getService = RefClass.staticMethod(Class, "getService", String.class);
    public static final RefStaticMethod<Object> getIServiceManager = RefClass.staticMethod(Class, "getIServiceManager");

    private ServiceManager() {
    }
}
