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
import org.robolectric.shadows.ShadowLooper;

/** Auto-login when the main screen opens (J21) and the token-invalid / logged-out answers (J22). */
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
    public void tokenInvalidAndLoggedOutAnswersLogOutAndReopenLogin() {
        login(server, "13500000002");
        NetErrorHandler.handleApiError(-3, "token invalid", false);
        assertFalse(LoginManager.getInstance().isLoggedIn());
        assertEquals(0, AccountApiImpl.getInstance().getCurSession().autoLogin);
        Intent again = awaitStarted(LoginActivity.class.getName());
        assertEquals("当前登录已失效，请重新登录", again.getStringExtra("toast"));

        login(server, "13500000003");
        NetErrorHandler.handleApiError(-4, "account removed", false);
        assertFalse(AccountApiImpl.getInstance().isLogin());
        assertEquals("当前账户已注销", awaitStarted(LoginActivity.class.getName()).getStringExtra("toast"));
    }
}
