package mirror.android.app;

import android.content.Context;
import android.content.pm.PackageManager;
import mirror.RefClass;
import mirror.RefMethod;
import mirror.RefObject;
import mirror.RefStaticMethod;

/** android.app.ContextImpl, the fields the engine rewrites and getImpl. */
public final class ContextImpl {
    public static final Class<?> Class = RefClass.load("android.app.ContextImpl");
    public static final RefObject<PackageManager> mPackageManager = RefClass.object(Class, "mPackageManager");
    public static final RefObject<String> mBasePackageName = RefClass.object(Class, "mBasePackageName");
    public static final RefStaticMethod<Context> getImpl = RefClass.staticMethod(Class, "getImpl", Context.class);
    public static final RefStaticMethod<Context> createAppContext = RefClass.staticMethod(Class, "createAppContext",
            ActivityThread.Class, LoadedApk.Class);
    public static final RefMethod<Void> setOuterContext = RefClass.method(Class, "setOuterContext");
    public static final RefMethod<Context> getReceiverRestrictedContext = RefClass.method(Class, "getReceiverRestrictedContext");

    private ContextImpl() {
    }
}
