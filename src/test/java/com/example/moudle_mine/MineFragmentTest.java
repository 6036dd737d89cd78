/*
 * Checks the mine tab's card before and after a login. The fifth child of the bottom navigation
 * opens the tab, and for a guest the mobile line reads "登录/注册". After MineSession logs the user in
 * and "refresh_user_info" is posted, both the mobile line and the nickname show the phone number.
 * UserInfoFragmentTest also uses mineOf.
 */
package com.example.moudle_mine;

import static org.junit.Assert.assertEquals;
import com.example.modle_login.Ui;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The mine tab's user card shows the user logged in through the account SDK. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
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
    public void cardShowsTheLoggedInUser() throws Exception {
        server.addUser("13900001111", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Index 4 is the fifth child of the navigation. The idle lets the tab switch finish before
        // the fragment is looked up.
        main.getBinding().bottomNav.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        MineFragment mine = mineOf(main);
        assertEquals("登录/注册", mine.getBinding().tvMobile.getText().toString());

        assertTrue(MineSession.login(main, "13900001111", "pw123456"));
        // Posting on this channel and idling delivers the refresh to the card before its text is
        // read.
        LiveEventBus.get("refresh_user_info").post("");
        ShadowLooper.idleMainLooper();
        assertEquals("13900001111", mine.getBinding().tvMobile.getText().toString());
        assertEquals("13900001111", mine.getBinding().tvNickname.getText().toString());
    }

    /**
     * Searches only the activity's top-level fragments, not child fragments. It fails the test
     * with an AssertionError if the tab was never added.
     */
    static MineFragment mineOf(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        throw new AssertionError("mine tab not shown");
    }
}
