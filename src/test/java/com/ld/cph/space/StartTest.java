/*
 * Checks the start of the app without a server. The first test confirms that the application
 * object is the Tinker application, running as the host process with its network base URL and
 * settings. The other tests cover the splash activity's agreement dialog. The isShowDialog
 * preference records the agreement: it defaults to true, agreeing sets it false, and refusing
 * leaves it true. When it is already false, the dialog is skipped and the splash finishes at once.
 */
package com.ld.cph.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import com.example.modle_login.LoginActivity;
import com.ld.tinkerlib.MyTinkerApplication;
import me.kang.virtual.export.VirtualBoxCore;
import net.torranor.ServerConfigSource;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import settings.AppSettings;

/** The program's start: the manifest's application boots, then the launcher and its agreement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void applicationBootsEngineNetworkAndSettings() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyTinkerApplication);
        assertTrue(VirtualBoxCore.isHostProcess());
        assertFalse(VirtualBoxCore.isServerProcess());
        assertEquals("https://api.example/", ServerConfigSource.getNetConfig().baseUrl());
        // With true as the default, a missing key also passes, so this only shows that booting did
        // not record an agreement.
        assertTrue(AppSettings.getPrefs().getBoolean("isShowDialog", true));
    }

    @Test
    public void agreeingRecordsItAndOpensLoginWithoutSession() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, "btn_right");
        assertFalse(AppSettings.getPrefs().getBoolean("isShowDialog", true));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheSplashAndStartsNothing() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(splash, "btn_left");
        assertTrue(splash.isFinishing());
        assertTrue(AppSettings.getPrefs().getBoolean("isShowDialog", true));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void agreedBeforeSkipsTheDialog() {
        // commit writes synchronously, unlike apply, so the splash built on the next line reads
        // false.
        AppSettings.getPrefs().edit().putBoolean("isShowDialog", false).commit();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Either no dialog was ever created or the latest one is not showing; both count as
        // skipped.
        assertTrue(dialog == null || !dialog.isShowing());
        assertTrue(splash.isFinishing());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Looks the button up by resource name in the latest dialog, so a dialog must already exist. A
     * missing dialog or id makes this throw instead of silently passing. Idling the looper
     * afterwards runs the work the click posted before the caller asserts.
     */
    static void click(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View button = ShadowDialog.getLatestDialog().findViewById(id);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }
}
