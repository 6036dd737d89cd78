/*
 * Runs the login screen end to end against an AccountStubServer started once for the class.
 * startServer points the app's base and CDN URLs at the server through system properties, and
 * stopServer clears them. Each test drives views by id name through Ui, waits for the server's
 * codes and for toasts, and checks which activity is started next. The QQ and WeChat tests first
 * make the client app appear installed, and the WeChat test delivers the client's answer through
 * the SDK's message channel.
 */
package com.example.modle_login;

import static com.example.modle_login.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;
import com.android.accountmanager.LoginActivity;
import com.example.common_moudle.CommonActivity;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.SplashActivity;
import com.ld.cph.space.wxapi.WXEntryActivity;
import com.ld.stub.server.AccountStubServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.AppSettings;

/** The login screen: password, SMS code, QQ and WeChat with bind phone, install page. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Class name of the main screen, matched against started Intents.
     */
    private static final String MAIN = "com.ld.cph.space.MainActivity";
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
     * Opens this module's LoginActivity, not the com.android.accountmanager one that is imported.
     */
    private static Activity openLogin() {
        return Robolectric.buildActivity(com.example.modle_login.LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginOpensMainAndSurvivesRestart() {
        server.addUser("13912345678", "abc123");
        Activity login = openLogin();
        // The mode switch is clicked before the password field is typed into.
        click(login, "switch_mode_text");
        type(login, "phone_number", "13912345678");
        type(login, "phone_pwd", "abc123");
        click(login, "login_button");
        awaitStarted(MAIN);
        assertTrue(login.isFinishing());

        // Dropping the account state and marking the agreement dialog as seen makes the splash go
        // straight on; it reaches the main screen only if the login was kept.
        FreshProcess.dropAccountState();
        AppSettings.getPrefs().edit().putBoolean("isShowDialog", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(MAIN);
    }

    @Test
    public void wrongPasswordShowsTheServerErrorAndStays() {
        server.addUser("13912345679", "abc123");
        Activity login = openLogin();
        click(login, "switch_mode_text");
        type(login, "phone_number", "13912345679");
        // The password differs from the registered one in its last character.
        type(login, "phone_pwd", "abc124");
        click(login, "login_button");
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // A failed login starts no activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void codeLoginRefusesEmptyPhoneAndWrongCodeThenLogsIn() {
        Activity login = openLogin();
        // Asking for a code with no phone number shows a toast and sends nothing.
        click(login, "get_code");
        assertEquals("请输入手机号码", toast());
        type(login, "phone_number", "13800000001");
        click(login, "get_code");
        // Waits until the server has issued a "login" code for this phone.
        await(() -> server.lastCode("13800000001", "login") != null);
        String code = server.lastCode("13800000001", "login");
        // Changing the first digit always gives a wrong code: "123456" becomes "223456", and any
        // other first digit becomes "1".
        type(login, "code", (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(login, "login_button");
        awaitToast("验证码错误");
        type(login, "code", code);
        click(login, "login_button");
        awaitStarted(MAIN);
        assertTrue(login.isFinishing());
    }

    @Test
    public void qqNotInstalledOpensTheInstallPage() {
        Activity login = openLogin();
        click(login, "qq_login");
        // No QQ package is installed in the shadow package manager, so the install page is opened.
        Intent page = awaitStarted(LoginInstallStatusActivity.class.getName());
        Activity status = Robolectric.buildActivity(LoginInstallStatusActivity.class, page).setup().get();
        assertEquals("检测到你当前手机未安装“QQ”\n请安装“QQ”后再操作哦！", ((TextView) view(status, "content_text")).getText().toString());
        click(status, "close_button");
        assertTrue(status.isFinishing());
    }

    @Test
    public void qqGrantAsksToBindAPhoneThenLogsIn() throws Exception {
        // Registering a QQ package makes the app see QQ as installed.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        launch();
        // After launch() the app starts its LoginActivity, which is built from that Intent.
        Activity login = Robolectric.buildActivity(com.example.modle_login.LoginActivity.class,
                awaitStarted(com.example.modle_login.LoginActivity.class.getName())).setup().get();
        click(login, "qq_login");
        // The account manager's LoginActivity started by the QQ button is built so that the QQ
        // flow goes on.
        Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class.getName())).setup();
        Intent bind = awaitStarted(CommonActivity.class.getName());
        // A new QQ user is sent to BindPhoneFragment in the fragment host.
        assertEquals(BindPhoneFragment.class.getName(), bind.getStringExtra("frag"));
        Activity page = Robolectric.buildActivity(CommonActivity.class, bind).setup().get();
        type(page, "et_phone", "13800000002");
        click(page, "tv_get_code");
        await(() -> server.lastCode("13800000002", "bindphone") != null);
        type(page, "et_code", server.lastCode("13800000002", "bindphone"));
        click(page, "btn_bind");
        awaitStarted(MAIN);
        assertTrue(page.isFinishing());
        // Binding finishes both the bind page and the login screen.
        assertTrue(login.isFinishing());
    }

    /** Host's part: WeChat answers the app's WXEntryActivity through the SDK's message channel. */
    private static Activity answerFromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return Robolectric.buildActivity(WXEntryActivity.class, awaitStarted(WXEntryActivity.class.getName())).setup().get();
    }

    @Test
    public void wechatAnswerAsksToBindAPhoneThenLogsIn() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is given one signature before it is installed in the shadow package manager.
        wechat.signatures = new Signature[] {new Signature(new byte[] {1})};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        launch();
        Activity login = Robolectric.buildActivity(com.example.modle_login.LoginActivity.class,
                awaitStarted(com.example.modle_login.LoginActivity.class.getName())).setup().get();
        click(login, "wx_login");
        Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class.getName())).setup();
        // A cancelled answer finishes WXEntryActivity and shows the cancel toast.
        assertTrue(answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null).isFinishing());
        assertEquals("取消登录", toast());
        answerFromWeChat(BaseResp.ErrCode.ERR_OK, "wx-code-1");
        Intent bind = awaitStarted(CommonActivity.class.getName());
        // The bind page is told the login came from WeChat through loginType "wx".
        assertEquals("wx", bind.getBundleExtra("params").getString("loginType"));
        Activity page = Robolectric.buildActivity(CommonActivity.class, bind).setup().get();
        type(page, "et_phone", "13800000003");
        click(page, "tv_get_code");
        await(() -> server.lastCode("13800000003", "bindphone") != null);
        type(page, "et_code", server.lastCode("13800000003", "bindphone"));
        click(page, "btn_bind");
        awaitStarted(MAIN);
        // Binding links the phone to the WeChat account on the server.
        assertTrue(server.isBound("13800000003", "wechat"));
    }
}
