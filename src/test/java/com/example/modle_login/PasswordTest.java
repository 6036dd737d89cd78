/*
 * Covers forgotten-password recovery and the two ways of changing a password, against an
 * AccountStubServer started once for the class. The pages are CommonActivity hosts built from the
 * next started Intent by page(). changePage logs in first, opens the change-password choice and
 * clicks one option. Each test waits for the server's "pwd" code where needed and checks the
 * stored password afterwards.
 */
package com.example.modle_login;

import static com.example.modle_login.Ui.*;
import static org.junit.Assert.*;

import android.app.Activity;
import com.example.common_moudle.CommonActivity;
import com.ld.cph.space.FreshProcess;
import com.ld.stub.server.AccountStubServer;
import app.route.FragmentRouter;
import app.route.NavigationHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Forgot password, change with the old password and with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    /**
     * Shared by all tests; started before any test so the app's URLs point at it.
     */
    private static AccountStubServer server;

    /**
     * Rule from FreshProcess, run around each test.
     */
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void start() throws Exception { server = startServer(); }

    @AfterClass
    public static void stop() { stopServer(server); }

    /**
     * Each call takes the next started CommonActivity Intent from the queue, so two calls give two
     * different pages.
     */
    private static Activity page() {
        return Robolectric.buildActivity(CommonActivity.class, awaitStarted(CommonActivity.class.getName())).setup().get();
    }

    /** Logged in as phone, the change-password choice's option. */
    private static Activity changePage(String phone, String option) {
        // Ui.login registers the phone with password abc123, restarts the app as already agreed
        // and logs in.
        login(server, phone);
        NavigationHelper.INSTANCE.openCommonActivity(R.color.color_white, R.color.color_white, "修改密码", FragmentRouter.getChangePwdFrag(), null);
        // The chosen option opens a second host page, which is returned.
        click(page(), option);
        return page();
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() {
        server.addUser("13700000001", "abc123");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, "forget_pwd_view");
        Activity page = page();
        type(page, "phone_number", "13700000001");
        click(page, "get_code");
        // Waits until the server has issued a "pwd" code for this phone.
        await(() -> server.lastCode("13700000001", "pwd") != null);
        type(page, "code", server.lastCode("13700000001", "pwd"));
        type(page, "new_pwd", "new456");
        click(page, "btn_sure");
        await(page::isFinishing);
        assertEquals("new456", server.passwordOf("13700000001"));
        // logsIn goes through the app's LoginManager, so the new password is checked against the
        // server.
        assertTrue(logsIn("13700000001", "new456"));
    }

    @Test
    public void changeWithOldPasswordRefusesAWrongOneThenChanges() {
        Activity page = changePage("13700000002", "btn_change_by_pwd");
        // abc999 is not the abc123 that Ui.login registered, so the server refuses it.
        type(page, "et_old_pwd", "abc999");
        type(page, "et_new_pwd", "new456");
        type(page, "et_confirm_pwd", "new456");
        click(page, "btn_sure");
        awaitToast("原密码错误");
        assertFalse(page.isFinishing());
        // Only the old password is typed again; the new and confirm fields keep "new456".
        type(page, "et_old_pwd", "abc123");
        click(page, "btn_sure");
        await(page::isFinishing);
        assertEquals("new456", server.passwordOf("13700000002"));
    }

    @Test
    public void changeWithCodeSentToTheBoundPhone() {
        Activity page = changePage("13700000003", "btn_change_by_code");
        click(page, "tv_get_code");
        // The code goes to the phone that was logged in, with no number typed on this page.
        await(() -> server.lastCode("13700000003", "pwd") != null);
        type(page, "et_code", server.lastCode("13700000003", "pwd"));
        type(page, "et_new_pwd", "new789");
        type(page, "et_confirm_pwd", "new789");
        click(page, "btn_sure");
        await(page::isFinishing);
        assertEquals("new789", server.passwordOf("13700000003"));
    }
}
