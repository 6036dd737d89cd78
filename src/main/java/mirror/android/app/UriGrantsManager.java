package mirror.android.app;

import mirror.RefClass;
import mirror.RefStaticMethod;
import mirror.RefStaticObject;

/** android.app.UriGrantsManager: its IUriGrantsManager and the Singleton that holds it. */
public final class UriGrantsManager {
    public static final Class<?> Class = RefClass.load("android.app.UriGrantsManager");
    public static final RefStaticMethod<Object> getService = RefClass.staticMethod(Class, "getService");
    public static final RefStaticObject<Object> IUriGrantsManagerSingleton = RefClass.staticObject(Class, "IUriGrantsManagerSingleton");

    private UriGrantsManager() {
    }
}
