/*
 * Drives the main activity under Robolectric against one stub server that is started before the
 * first test and stopped after the last. A single test walks the bottom navigation, the two bus
 * events and the back handling in order, so each assertion builds on the pages set by the steps
 * before it.
 */
package com.ld.cph.space;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.ui.binding.ActMainBinding;
import com.example.modle_login.Ui;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ld.stub.server.AccountStubServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The main shell: its tabs, the switch-tab event, the login banner and the double-back exit. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static AccountStubServer server;

    /**
     * Being a JUnit rule, FreshProcess wraps each test method, while the static server lives for
     * the whole class.
     */
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    /** The main screen asks the update and patch servers at start: they are the stand-in. */
    @BeforeClass
    public static void start() throws Exception { server = Ui.startServer(); }

    @AfterClass
    public static void stop() { Ui.stopServer(server); }

    @Test
    public void tabsSwitchPagesAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActMainBinding binding = main.getBinding();
        assertEquals(5, binding.bottomNav.getChildCount());
        assertEquals(5, binding.viewPager.getAdapter().getItemCount());
        // The bus event reaches its observer through the main looper, so the looper is idled
        // before the banner's visibility is read.
        LiveEventBus.get("EVENT_EXIT_LOGIN").post(null);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, binding.loginStateNote.getVisibility());

        // Child 4 is the fifth tab, matching pager page 4. The switch event then moves the pager
        // back to page 2.
        binding.bottomNav.getChildAt(4).performClick();
        assertEquals(4, binding.viewPager.getCurrentItem());
        LiveEventBus.get("event_swicth_add_va_app").post(null);
        ShadowLooper.idleMainLooper();
        assertEquals(2, binding.viewPager.getCurrentItem());

        // The first back press only arms the exit and leaves the activity running. A second press
        // right after it finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
