/*
 * Checks the patch flow against the stub server in two phases. First, a main activity fetches the
 * patch configuration once, and after login there must be no tinkerPatch directory and no queued
 * start of TinkerPatchService. Then a patch is published and a second main activity is opened. The
 * test polls the started services until a TinkerPatchService start appears, and compares the
 * downloaded file's bytes and path with the published ones.
 */
package com.ld.cph.space;

import static org.junit.Assert.assertArrayEquals;
import com.example.modle_login.Ui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import com.example.moudle_mine.MineSession;
import com.ld.stub.server.AccountStubServer;
import com.tencent.tinker.lib.service.TinkerPatchService;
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

/** The main screen fetches the patch description; a published patch is downloaded and handed to Tinker. */
@RunWith(RobolectricTestRunner.class)
public class PatchFetchTest {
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
    public void noPatchDoesNothingAndAPublishedPatchGoesToTinker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getStoragePath with a null subfolder is used as a prefix. The patch directory is that
        // prefix plus tinkerPatch, so a patch lands at tinkerPatch/base/version/file, here
        // base-1.0.6/1.0.7/patch_signed.apk.
        File patchDir = new File(SpeedUtils.getStoragePath(app, null) + "tinkerPatch");
        server.addUser("13900007777", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for exactly one fetch ties the no-patch assertions below to the answer sent
        // before anything was published.
        assertTrue(MineSession.await(() -> server.patchConfigFetches() == 1));
        assertTrue(MineSession.login(main, "13900007777", "pw123456"));
        assertFalse(patchDir.exists());
        // getNextStartedService removes each intent it returns, so this loop both checks every
        // start queued so far and empties the queue. The later poll then sees only starts caused
        // by the second activity.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(TinkerPatchService.class.getName(), started.getComponent().getClassName());
        }

        byte[] patch = {'P', 'K', 3, 4, 1, 2, 3};
        server.publishPatch("base-1.0.6", "1.0.7", "patch_signed.apk", patch);
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<Intent> install = new AtomicReference<>();
        // The poll drains the service queue on every round and keeps the TinkerPatchService intent
        // once one shows up. The install intent's path extra must equal the downloaded file's
        // path.
        assertTrue(MineSession.await(() -> {
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent().getClassName().equals(TinkerPatchService.class.getName())) install.set(started);
            }
            return install.get() != null;
        }));
        File downloaded = new File(patchDir, "base-1.0.6/1.0.7/patch_signed.apk");
        assertArrayEquals(patch, Files.readAllBytes(downloaded.toPath()));
        assertEquals(downloaded.getPath(), install.get().getStringExtra("patch_path_extra"));
        // Tinker checks a patch against the base named in the manifest: the base fetched here
        assertEquals("base-1.0.6", com.tencent.tinker.loader.shareutil.ShareTinkerInternals.getManifestTinkerID(app));
    }
}
