/*
 * Checks how login state carries over a restart and how server errors end it. A stored session
 * logs in again when the main activity opens. A token revoked on the server instead leaves the
 * login note visible and the SDK session null. A cloud-device config file yields a logged-in user
 * at application start. Error codes -3 and -4 log out and reopen LoginActivity with a toast. The
 * helpers login, startAgreed, launch, await, awaitStarted and view come from the static import of
 * Ui.
 */
package com.ld.cph.space;

import static com.example.modle_login.Ui.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.example.modle_login.LoginActivity;
import com.example.modle_login.LoginManager;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.stub.server.AccountStubServer;
import net.gardanex.NetErrorHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Auto-login when the main screen opens and the token-invalid / logged-out answers. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void start() throws Exception { server = startServer(); }

    @AfterClass
    public static void stop() { stopServer(server); }

    @Test
    public void mainScreenLogsInAgainWithTheStoredSession() {
        // startAgreed runs after the login, so the main activity starts from the stored session. A
        // token different from the saved one shows a new login happened rather than reuse of the
        // old token.
        login(server, "13500000001");
        String token = LoginManager.getInstance().getUserToken();
        startAgreed();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> AccountApiImpl.getInstance().isLogin());
        assertNotEquals(token, LoginManager.getInstance().getUserToken());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(main, "login_state_note").getVisibility());
    }

    @Test
    public void revokedTokenAtTheNextStartShowsTheLoginNote() throws Exception {
        login(server, "13500000004");
        // Revoking on the server after the local login leaves a stored session whose token the
        // server now refuses.
        server.revokeTokens("13500000004");
        startAgreed();
        launch();
        // The activity is built from the very intent the launch started, so it sees whatever
        // extras that start carried.
        Activity main = Robolectric.buildActivity(MainActivity.class, awaitStarted(MainActivity.class.getName())).setup().get();
        await(() -> view(main, "login_state_note").getVisibility() == View.VISIBLE);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(AccountApiImpl.getInstance().getCurSession());
    }

    @Test
    public void cloudDeviceStartIsLoggedInAsTheUidOfItsClientConf() throws Exception {
        // the host's part: a cloud device's build property and its /data/client.conf
        org.robolectric.shadows.ShadowSystemProperties.override("ro.build.target.region", "cn");
        java.io.File conf = new java.io.File("/data/client.conf");
        // mkdirs reports whether it created the directory, so the finally block removes only a
        // directory this test made. The file itself is always deleted, after onCreate has read it.
        boolean madeDir = conf.getParentFile().mkdirs();
        try {
            java.nio.file.Files.write(conf.toPath(), "[SOCKET_CLIENT]\nuid=20001\ntoken=t20001\n".getBytes());
            // Account state is dropped first, so the uid 20001 and token t20001 asserted below can
            // only come from the config file read by this onCreate.
            FreshProcess.dropAccountState();
            RuntimeEnvironment.getApplication().onCreate();
        } finally {
            conf.delete();
            if (madeDir) conf.getParentFile().delete();
        }
        assertEquals("20001", LoginManager.getInstance().getUserId());
        assertEquals("t20001", LoginManager.getInstance().getUserToken());
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view(main, "login_state_note").getVisibility());
    }

    @Test
    public void tokenInvalidAndLoggedOutAnswersLogOutAndReopenLogin() {
        login(server, "13500000002");
        // Code -3 must clear both the LoginManager state and the SDK session, and reset the stored
        // autoLogin flag to 0. Code -4 below takes the same logout path with a different toast
        // text.
        NetErrorHandler.handleApiError(-3, "token invalid", false);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertNull(AccountApiImpl.getInstance().getCurSession());
        assertEquals(0, com.ld.sdk.account.api.AccountFileSystem.getInstance().autoLoadUser(RuntimeEnvironment.getApplication()).autoLogin);
        Intent again = awaitStarted(LoginActivity.class.getName());
        assertEquals("当前登录已失效，请重新登录", again.getStringExtra("toast"));

        login(server, "13500000003");
        NetErrorHandler.handleApiError(-4, "account removed", false);
        assertFalse(AccountApiImpl.getInstance().isLogin());
        assertEquals("当前账户已注销", awaitStarted(LoginActivity.class.getName()).getStringExtra("toast"));
    }
}
