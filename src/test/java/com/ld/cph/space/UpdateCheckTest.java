package com.ld.cph.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.example.common_moudle.R;
import com.ld.stub.server.AccountStubServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main screen asks the server for a newer version and offers it in the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AccountStubServer().start(0);
        System.setProperty("app.base.url", server.baseUrl());
        System.setProperty("app.cdn.url", server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("app.base.url");
        System.clearProperty("app.cdn.url");
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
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
