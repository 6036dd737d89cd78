/*
 * Attaches the engine core, copies the tiny.apk test resource into the cache directory, and calls
 * the app manager through an AppManagerProxy over the binder that BinderCache holds under "app".
 * After the install it clears PackageRegistry.packages and registers a fresh AppManagerService,
 * whose restoreUnhookPackages must rebuild the package table, so the later checks pass only if the
 * install left its state outside that table.
 */
package aidl.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import app.binder.BinderCache;
import com.ld.cph.space.MainSettingConfig;
import ipc.AppManagerProxy;
import ipc.IAppManager;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import job.service.JobSchedulerHolderTest;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import packages.PackageRegistry;

/**
 * An APK made with aapt (tiny.apk: com.example.tiny, one arm64 library) is installed through the
 * "app" binder, listed, still listed by a new service over the same files, then uninstalled.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppManagerServiceTest {

    @Test
    public void installListRestartUninstall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        File apk = new File(app.getCacheDir(), "tiny.apk");
        // A relative resource name resolves against this class's package, so the APK is read from
        // aidl/service in the test resources.
        try (InputStream in = getClass().getResourceAsStream("tiny.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // The first server object comes from InstanceProvider; the restarted one below is built
        // directly.
        BinderCache.addService("app", InstanceProvider.getInstance());
        IAppManager apps = new AppManagerProxy(JobSchedulerHolderTest.fetch("app"));
        apps.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION), null);
        // With a single install, the package is the first entry of the list.
        assertEquals("com.example.tiny", apps.getInstalledApps().get(0).packageName);

        // Empties the in-memory package table so the next check cannot be answered from it.
        PackageRegistry.packages.clear();
        AppManagerService restarted = new AppManagerService();
        restarted.restoreUnhookPackages();
        // Replaces the "app" registration, so the new proxy reaches the restarted service and not
        // the first one.
        BinderCache.addService("app", restarted);
        apps = new AppManagerProxy(JobSchedulerHolderTest.fetch("app"));
        assertTrue(apps.isInstalled("com.example.tiny"));

        assertTrue(apps.uninstallPackageForUser(0, "com.example.tiny"));
        assertFalse(apps.isInstalled("com.example.tiny"));
        // The installed list is empty again after the uninstall for user 0.
        assertTrue(apps.getInstalledApps().isEmpty());
    }
}
