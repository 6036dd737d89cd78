/*
 * Publishes a version on the stub server and opens the main activity, which asks for it and may
 * add a DialogFragment tagged update. One test reads that dialog's title and description, and
 * another expects no dialog for version 1.1.3. The third presses the update button and polls the
 * started activities for an ACTION_VIEW intent. It then checks that the intent has the
 * package-archive type and points at the APK downloaded into the update storage folder.
 */
package com.ld.cph.space;

import static org.junit.Assert.assertArrayEquals;
import com.example.modle_login.Ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.example.common_moudle.R;
import com.example.moudle_mine.MineSession;
import com.ld.stub.server.AccountStubServer;
import common.SpeedUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main screen asks the server for a newer version, offers it in the update dialog and downloads it. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        server = Ui.startServer();
    }

    @AfterClass
    public static void stopServer() {
        Ui.stopServer(server);
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        // The description is published with a literal backslash-n and must appear with a real line
        // break. With the last argument true here, the dialog is expected not to be cancelable.
        server.publishVersion("1.2.0", server.baseUrl() + "space.apk", "修复问题\\n提升速度", true);
        Fragment dialog = openMainAndWaitForDialog();
        TextView title = dialog.requireView().findViewById(R.id.tv_update_title);
        TextView desc = dialog.requireView().findViewById(R.id.tv_update_desc);
        assertEquals("发现新版本 V1.2.0", title.getText().toString());
        assertEquals("修复问题\n提升速度", desc.getText().toString());
        assertTrue(!((DialogFragment) dialog).isCancelable());
    }

    @Test
    public void sameVersionShowsNothing() throws Exception {
        server.publishVersion("1.1.3", server.baseUrl() + "space.apk", "", false);
        assertNull(openMainAndWaitForDialog());
    }

    @Test
    public void updateButtonDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        byte[] apk = {'P', 'K', 3, 4, 7, 7};
        // publishFile returns the URL at which the server serves these bytes, and that URL becomes
        // the version's download address.
        server.publishVersion("1.2.0", server.publishFile("space-1.2.0.apk", apk), "", false);
        Fragment dialog = openMainAndWaitForDialog();
        dialog.requireView().findViewById(R.id.btn_update_confirm).performClick();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> install = new AtomicReference<>();
        assertTrue(MineSession.await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (Intent.ACTION_VIEW.equals(started.getAction())) install.set(started);
            }
            return install.get() != null;
        }));
        // The expected name is the update folder, then the package name, an underscore, the
        // version and .apk; for 1.2.0 it ends in _1.2.0.apk.
        File downloaded = new File(SpeedUtils.getStoragePath(app, "update") + app.getPackageName() + "_1.2.0.apk");
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        assertEquals(downloaded.getName(), install.get().getData().getLastPathSegment());
        // By the time the installer intent has been sent, the dialog must already have been
        // removed from its activity.
        assertFalse(dialog.isAdded());
    }

    /**
     * Polls at most 50 times with 100 ms sleeps, about five seconds in all. Each round idles the
     * main looper so that posted results reach the fragment manager. Returns null when no
     * update-tagged fragment appears, which sameVersionShowsNothing relies on.
     */
    private static Fragment openMainAndWaitForDialog() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Fragment dialog = main.getSupportFragmentManager().findFragmentByTag("update");
            if (dialog != null) return dialog;
            Thread.sleep(100);
        }
        return null;
    }
}
