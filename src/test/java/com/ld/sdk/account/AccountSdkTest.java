/*
 * Tests the account SDK's session against the stub server. After a login, the stored accounts file
 * must not contain the session's sign as text, and a restart through startAgreed must restore the
 * same session id and sign. A QQ reply handed to the login helper must be kept as loginWay 3, both
 * in memory and in the stored user. Bind broadcasts, whether their data parses or not, must leave
 * the current session object in place.
 */
package com.ld.sdk.account;

import static com.example.modle_login.Ui.*;
import static org.junit.Assert.*;

import android.content.Intent;
import com.example.modle_login.LoginManager;
import com.example.modle_login.Ui;
import com.example.modle_login.broadcast.QqWxBindBroadcast;
import com.ld.cph.space.FreshProcess;
import com.ld.sdk.account.entry.info.Session;
import com.ld.stub.server.AccountStubServer;
import java.io.File;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account SDK's session: stored encrypted and restored; read back on a bind broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void start() throws Exception { server = startServer(); }

    @AfterClass
    public static void stop() { stopServer(server); }

    /**
     * Logs in through the shared Ui helper and returns the SDK's own session object, so tests
     * compare against exactly what the SDK holds.
     */
    private static Session login(String phone) {
        Ui.login(server, phone);
        return AccountApiImpl.getInstance().getCurSession();
    }

    @Test
    public void sessionIsStoredEncryptedAndRestoredAfterRestart() throws Exception {
        Session session = login("13600000001");
        File stored = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ldsdk_accounts.dat");
        // The file is read as UTF-8 text; not finding the sign string in it shows the sign is not
        // stored as readable text.
        assertFalse(new String(Files.readAllBytes(stored.toPath()), "UTF-8").contains(session.sign));

        startAgreed();
        Session restored = AccountApiImpl.getInstance().getCurSession();
        assertEquals(session.sessionId, restored.sessionId);
        assertEquals(session.sign, restored.sign);
        assertTrue(LoginManager.getInstance().isLoggedIn());
    }

    @Test
    public void aQqLoginPageReplyIsKeptAsAQqLogin() {
        startAgreed();
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The reply's result JSON carries uid, sign and token, in the form a login page reply
        // takes.
        Intent reply = new Intent().putExtra("code", 0).putExtra("login_type", app.login.LoginHelper.QQ_TYPE)
                .putExtra("result", "{\"code\":200,\"data\":{\"uid\":\"42\",\"sign\":\"s\",\"token\":\"t\"}}");
        app.login.LoginHelper.handleWeChatQqResult(activity, reply, null);
        assertEquals(3, AccountApiImpl.getInstance().getCurSession().loginWay);
        assertEquals(3, com.ld.sdk.account.api.AccountFileSystem.getInstance().autoLoadUser(activity).loginWay);
    }

    @Test
    public void bindBroadcastReadsTheSessionBack() {
        Session session = login("13600000003");
        // One well-formed and one malformed payload are sent. Neither may replace the session,
        // which assertSame checks by identity rather than equality.
        for (String data : new String[] {"{\"code\":200,\"message\":\"ok\"}", "{bad"}) {
            new QqWxBindBroadcast().onReceive(RuntimeEnvironment.getApplication(), new Intent().putExtra("data", data));
        }
        assertSame(session, AccountApiImpl.getInstance().getCurSession());
    }
}
