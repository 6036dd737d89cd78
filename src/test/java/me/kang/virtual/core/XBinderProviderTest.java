/*
 * Runs the whole install path from the client side against the server's provider in the same
 * Robolectric process. The test copies a tiny APK from the test resources into the cache directory
 * and installs it through VirtualBoxCore. It then checks that the app is installed, is listed as
 * an installed app for user 0 and is known to the package service fetched from ServiceManager2. It
 * uninstalls for user 0, installs again and uninstalls with user -1, and after each uninstall
 * checks that the package is gone.
 */
package me.kang.virtual.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import aidl.service.IPackageManager;
import aidl.service.PackageManagerProxy;
import android.app.Application;
import android.net.Uri;
import com.ld.cph.space.FreshProcess;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.Rule;
import servicemanager.ServiceManager2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's provider, set up under its manifest authority, registers the services; the client
 * reaches the app manager through ContentResolver.call("_VA_INI_IPC_") and the fetcher, installs
 * an APK made with aapt, finds it (also through the package service), and uninstalls it.
 */
@RunWith(RobolectricTestRunner.class)
public class XBinderProviderTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void clientInstallsListsAndUninstallsThroughTheProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The provider is set up under the authority the client resolves, so the client's
        // ContentResolver.call reaches this instance.
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        File apk = new File(app.getCacheDir(), "tiny.apk");
        // Try-with-resources closes the resource stream, and REPLACE_EXISTING lets a rerun
        // overwrite a copy already in the cache directory.
        try (InputStream in = getClass().getResourceAsStream("/aidl/service/tiny.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        // The package is installed from a file URI pointing at the cached copy, and the result
        // must report success.
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        assertTrue(VirtualBoxCore.isAppInstalled("com.example.tiny"));
        assertNotNull(VirtualBoxCore.INSTANCE.getInstallApp("com.example.tiny", 0));
        assertEquals("com.example.tiny", VirtualBoxCore.INSTANCE.getInstallApp("com.example.tiny", 0).packageName);

        // This is a second route to the same state: the package service fetched by name instead of
        // the VirtualBoxCore facade.
        IPackageManager pm = new PackageManagerProxy(ServiceManager2.getService("package"));
        assertEquals("com.example.tiny", pm.getPackageInfo("com.example.tiny", 0, 0).packageName);
        // The uid from getPackageUid for user 0 must equal the one in the application info, so
        // both calls read the same record.
        assertEquals(pm.getPackageUid("com.example.tiny", 0), pm.getApplicationInfo("com.example.tiny", 0, 0).uid);

        assertTrue(VirtualBoxCore.INSTANCE.uninstallApp("com.example.tiny", 0));
        // isAppInstalled turns false after this single-user uninstall.
        assertFalse(VirtualBoxCore.isAppInstalled("com.example.tiny"));

        // without a user (as when the host app is gone), the app goes for every user
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        // The app is reinstalled first so that this -1 uninstall runs against an installed app and
        // its true result means something.
        assertTrue(VirtualBoxCore.INSTANCE.uninstallApp("com.example.tiny", -1));
        assertFalse(VirtualBoxCore.isAppInstalled("com.example.tiny"));
    }
}
