package app.common;

/**
 * Facts about the environment the app runs in.
 */
public class RuntimeUtil {

    /**
     * True where the device's own security library is not to be loaded: a cloud device (region
     * set) or a runtime without Android's native libraries.
     */
    public static boolean isSafeEnv() {
        return (SystemPropUtil.deviceRegion != null && !SystemPropUtil.deviceRegion.isEmpty())
                || !"Dalvik".equals(System.getProperty("java.vm.name"));
    }

    /** Cloud devices have no app store to install QQ or WeChat from, so no install prompt shows. */
    public static boolean shouldSkipInstallPrompt() {
        return ApkFileUtils.isPcEnv || ApkFileUtils.isPhoneEnv;
    }
}
