package mirror.android.content.res;

import mirror.RefClass;
import mirror.RefConstructor;
import mirror.RefMethod;

/** android.content.res.AssetManager's constructor and addAssetPath. */
public final class AssetManager {
    public static final Class<?> Class = RefClass.load("android.content.res.AssetManager");
    public static final RefConstructor<android.content.res.AssetManager> ctor = RefClass.constructor(Class);
    public static final RefMethod<Integer> addAssetPath = RefClass.methodOf(Class, "addAssetPath", String.class);

    private AssetManager() {
    }
}
