package mirror;

/**
 * Loads the mirror classes once the hidden-API checks are lifted, so that their reflective
 * look-ups run unrestricted.
 */
public final class HiddenApiReflection {

    private HiddenApiReflection() {
    }

    public static void load() {
        String[] mirrors = {
                "mirror.android.app.ActivityThread",
                "mirror.android.app.ContextImpl",
                "mirror.android.app.ContextImplKitkat",
                "mirror.android.app.ContextImplN",
                "mirror.android.app.ContextImplS",
                "mirror.android.app.LoadedApk",
                "mirror.android.content.ContentProviderNative",
                "mirror.android.content.ContentResolverJBMR2",
                "mirror.android.content.res.AssetManager",
                "mirror.android.os.ServiceManager",
        };
        for (String name : mirrors) {
            RefClass.load(name);
        }
    }
}
