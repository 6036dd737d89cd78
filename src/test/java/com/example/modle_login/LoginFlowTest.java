package com.example.modle_login;

import static com.example.modle_login.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;
import com.android.accountmanager.LoginActivity;
import com.example.common_moudle.CommonActivity;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.SplashActivity;
import com.ld.stub.server.AccountStubServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import settings.AppSettings;

/** The login screen (J12): password (J13), SMS code (J14), QQ with bind phone (J15, J19), install page (J20). */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    private static final String MAIN = "com.ld.cph.space.MainActivity";
    private static AccountStubServer server;

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @BeforeClass
    public static void start() throws Exception { server = startServer(); }

    @AfterClass
    public static void stop() { stopServer(server); }

    private static Activity openLogin() {
        return Robolectric.buildActivity(com.example.modle_login.LoginActivity.class).setup().get();
    }

    @Test
    public void passwordLoginOpensMainAndSurvivesRestart() {
        server.addUser("13912345678", "abc123");
        Activity login = openLogin();
        click(login, "switch_mode_text");
        type(login, "phone_number", "13912345678");
        type(login, "phone_pwd", "abc123");
        click(login, "login_button");
        awaitStarted(MAIN);
        assertTrue(login.isFinishing());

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
        type(login, "phone_pwd", "abc124");
        click(login, "login_button");
        awaitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void codeLoginRefusesEmptyPhoneAndWrongCodeThenLogsIn() {
        Activity login = openLogin();
        click(login, "get_code");
        assertEquals("请输入手机号码", toast());
        type(login, "phone_number", "13800000001");
        click(login, "get_code");
        await(() -> server.lastCode("13800000001", "login") != null);
        String code = server.lastCode("13800000001", "login");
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
        Intent page = awaitStarted(LoginInstallStatusActivity.class.getName());
        Activity status = Robolectric.buildActivity(LoginInstallStatusActivity.class, page).setup().get();
        assertEquals("QQ is not installed", ((TextView) view(status, "content_text")).getText().toString());
        click(status, "close_button");
        assertTrue(status.isFinishing());
    }

    @Test
    public void qqGrantAsksToBindAPhoneThenLogsIn() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        launch();
        Activity login = Robolectric.buildActivity(com.example.modle_login.LoginActivity.class,
                awaitStarted(com.example.modle_login.LoginActivity.class.getName())).setup().get();
        click(login, "qq_login");
        Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class.getName())).setup();
        Intent bind = awaitStarted(CommonActivity.class.getName());
        assertEquals(BindPhoneFragment.class.getName(), bind.getStringExtra("frag"));
        Activity page = Robolectric.buildActivity(CommonActivity.class, bind).setup().get();
        type(page, "et_phone", "13800000002");
        click(page, "tv_get_code");
        await(() -> server.lastCode("13800000002", "bindphone") != null);
        type(page, "et_code", server.lastCode("13800000002", "bindphone"));
        click(page, "btn_bind");
        awaitStarted(MAIN);
        assertTrue(page.isFinishing());
        assertTrue(login.isFinishing());
    }
}
