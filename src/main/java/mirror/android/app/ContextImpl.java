package mirror.android.app;

import android.content.pm.PackageManager;
import mirror.RefClass;
import mirror.RefObject;
import mirror.RefStaticMethod;

/** android.app.ContextImpl, the fields the engine rewrites and getImpl. */
public final class ContextImpl {
    public static final Class<?> Class = RefClass.load("android.app.ContextImpl");
    public static final RefObject<PackageManager> mPackageManager = RefClass.object(Class, "mPackageManager");
    public static final RefObject<String> mBasePackageName = RefClass.object(Class, "mBasePackageName");
    public static final RefStaticMethod<Object> getImpl = RefClass.staticMethod(Class, "getImpl", android.content.Context.class);

    private ContextImpl() {
    }
}
