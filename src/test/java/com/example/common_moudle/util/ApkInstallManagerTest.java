/*
 * Checks that ApkInstallManager hands a downloaded APK to the system installer as a content Uri of
 * the app's file provider. A three-byte file in the app's external "update" folder is enough,
 * since only the Intent that is started is checked, not an install.
 */
package com.example.common_moudle.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.ld.cph.space.FreshProcess;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A downloaded APK is handed to the system installer through the app's file provider. */
@RunWith(RobolectricTestRunner.class)
public class ApkInstallManagerTest {
    /**
     * Rule from FreshProcess, run around each test.
     */
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void downloadedApkGoesToTheInstallerAsContentUri() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir("update"), "game.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        ApkInstallManager.getInstance().installApk(app, "com.example.game", apk.getPath());
        // The installer Intent is read back from the shadow application's queue of started
        // activities.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A content Uri under the authority "<package>.provider" replaces a file path, and the
        // read grant flag lets the installer open it.
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
