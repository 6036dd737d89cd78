/*
 * Installs a small APK into the virtual engine, then checks the package service's answers for two
 * users and for a package that was never installed. The test attaches the engine to the
 * Robolectric application and registers the "app" and "package" services in BinderCache, so that
 * the engine's install call and PackageManagerClient can reach them. It copies an APK bundled on
 * the test classpath into the cache folder, installs it from a file Uri, and then queries users 0
 * and 3.
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import aidl.service.FileStore;
import aidl.service.InstanceProvider;
import app.binder.BinderCache;
import com.ld.cph.space.MainSettingConfig;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import com.ld.cph.space.FreshProcess;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import virtual.pm.PackageManagerClient;

/**
 * A hosted app's process asks the engine's package service for its app's info: each user gets
 * the app's uid and data folder of that user; a package not installed has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageManagerServiceTest {

    /**
     * Rule from FreshProcess, run around each test.
     */
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void appInfoIsPerUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        BinderCache.addService("app", InstanceProvider.getInstance());
        BinderCache.addService("package", PackageManagerService.getSingleton());
        File apk = new File(app.getCacheDir(), "tiny.apk");
        // The APK is read as a classpath resource and written to a real file because
        // installPackage takes a Uri; REPLACE_EXISTING lets a leftover copy from an earlier run be
        // overwritten.
        try (InputStream in = getClass().getResourceAsStream("/aidl/service/tiny.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());

        ApplicationInfo owner = PackageManagerClient.getApplicationInfo("com.example.tiny", 0, 0);
        ApplicationInfo third = PackageManagerClient.getApplicationInfo("com.example.tiny", 0, 3);
        assertEquals(FileStore.appDataDir(0, "com.example.tiny"), owner.dataDir);
        assertEquals(FileStore.appDataDir(3, "com.example.tiny"), third.dataDir);
        // The uids are 100000 apart per user, as on Android, so user 3's uid is 300000 above user
        // 0's: an owner uid of 10057 gives 310057.
        assertEquals(owner.uid + 300000, third.uid);
        // A package with no install gives null, not an exception.
        assertNull(PackageManagerClient.getApplicationInfo("com.example.absent", 0, 3));
    }
}
