package mirror.android.content.pm;

import mirror.RefClass;
import mirror.RefObject;

/** android.content.pm.ApplicationInfo's data-dir fields of Android N and later (hidden). */
public final class ApplicationInfoN {
    public static final Class<?> Class = RefClass.load("android.content.pm.ApplicationInfo");
    public static final RefObject<String> deviceEncryptedDataDir = RefClass.object(Class, "deviceEncryptedDataDir");
    public static final RefObject<String> credentialEncryptedDataDir = RefClass.object(Class, "credentialEncryptedDataDir");
    public static final RefObject<String> deviceProtectedDataDir = RefClass.object(Class, "deviceProtectedDataDir");
    public static final RefObject<String> credentialProtectedDataDir = RefClass.object(Class, "credentialProtectedDataDir");

    private ApplicationInfoN() {
    }
}
