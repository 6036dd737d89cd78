/*
 * Exercises the personal center page against an AccountStubServer shared by the class, each test
 * with its own phone number so that users never collide. The tests cover renaming through the
 * nickname dialog, binding QQ through the account manager's login activity, deleting the account
 * after typing the popup's code, uploading an avatar, and logging out. Pages open in
 * CommonActivity through open, which also checks where the intent points. Results show only after
 * later looper runs, so checks wait through MineSession.await.
 */
package com.example.moudle_mine;

import static org.junit.Assert.assertEquals;
import com.example.modle_login.Ui;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.example.common_moudle.R;
import com.example.modle_login.LoginActivity;
import com.example.moudle_mine.view.LogoutPopup;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainActivity;
import com.ld.stub.server.AccountStubServer;
import com.example.common_moudle.CommonActivity;
import java.util.concurrent.TimeUnit;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The personal center: a new nickname and an avatar through the SDK, account deletion after the code. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {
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
    public void newNicknameReachesTheServerAndTheCard() throws Exception {
        server.addUser("13900002222", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, "13900002222", "pw123456"));
        main.getBinding().bottomNav.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        MineFragment mine = MineFragmentTest.mineOf(main);
        mine.getBinding().itemPersonalCenter.performClick();
        // The personal-center item starts an activity. Its queued intent is taken from the
        // application and built here, and open checks that it targets CommonActivity.
        UserInfoFragment info = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("13900002222", info.getBinding().nickName.getText().toString());

        info.getBinding().nickName.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_nick_name)).setText("小明+1");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Waits for both conditions: the server holds the new name and the dialog has closed.
        assertTrue(MineSession.await(() -> "小明+1".equals(server.nicknameOf("13900002222")) && !dialog.isShowing()));
        // After the rename the page's activity finishes, and the mine tab's card already shows the
        // new name with no refresh post.
        assertTrue(info.requireActivity().isFinishing());
        assertEquals("小明+1", mine.getBinding().tvNickname.getText().toString());
        // the next login reads it back as it was set
        assertTrue(MineSession.login(main, "13900002222", "pw123456"));
        // The second login reads the session back from the server, so the session nickname shows
        // what the server stored.
        assertEquals("小明+1", com.ld.sdk.account.AccountApiImpl.getInstance().getCurSession().nickName);
    }

    @Test
    public void bindingQqShowsItBoundAndTheServerAgrees() throws Exception {
        server.addUser("13900009999", "pw123456");
        // Installs a bare package named com.tencent.mobileqq in the shadow package manager, so a
        // check for QQ finds it installed.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, "13900009999", "pw123456"));
        UserInfoFragment info = open(new Intent(main, CommonActivity.class).putExtra("title", "个人中心")
                .putExtra("frag", UserInfoFragment.class.getName()));
        assertEquals(android.view.View.VISIBLE, info.getBinding().qqUnbound.getVisibility());

        info.getBinding().qqName.performClick();
        // The QQ tap starts the account manager's LoginActivity. Ui.awaitStarted yields its intent
        // and setup runs the activity; the test then waits for the unbound marker to go.
        Robolectric.buildActivity(com.android.accountmanager.LoginActivity.class,
                Ui.awaitStarted(com.android.accountmanager.LoginActivity.class.getName())).setup();
        assertTrue(MineSession.await(() -> info.getBinding().qqUnbound.getVisibility() == android.view.View.GONE));
        // Only QQ is bound: WeChat stays unbound on the server, and its marker stays visible.
        assertTrue(server.isBound("13900009999", "qq"));
        assertFalse(server.isBound("13900009999", "wechat"));
        assertEquals("QQ用户", info.getBinding().qqName.getText().toString());
        assertEquals(android.view.View.VISIBLE, info.getBinding().wxUnbound.getVisibility());
    }

    @Test
    public void deletionNeedsTheShownCodeThenRemovesTheAccount() throws Exception {
        server.addUser("13900003333", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, "13900003333", "pw123456"));
        Intent intent = new Intent(main, CommonActivity.class).putExtra("title", "个人中心")
                .putExtra("frag", UserInfoFragment.class.getName());
        UserInfoFragment info = open(intent);

        // The popup is built directly, with the page as its second argument, rather than opened
        // from the page.
        LogoutPopup popup = new LogoutPopup(info.requireActivity(), info);
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        // A code with an extra leading character keeps the confirm button disabled; only the exact
        // verificationCode enables it.
        popup.etVerification.setText("x" + popup.verificationCode);
        assertFalse(popup.btnRight.isEnabled());
        popup.etVerification.setText(popup.verificationCode);
        assertTrue(popup.btnRight.isEnabled());
        popup.btnRight.performClick();
        // After the confirm, the user is removed on the server, the page finishes, and
        // LoginActivity is the next start.
        assertTrue(MineSession.await(() -> !server.hasUser("13900003333")));
        assertTrue(MineSession.await(() -> info.requireActivity().isFinishing()));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pickedAvatarIsUploadedThroughTheSdk() throws Exception {
        server.addUser("13900005555", "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(MineSession.login(main, "13900005555", "pw123456"));
        UserInfoFragment info = open(new Intent(main, CommonActivity.class).putExtra("title", "个人中心")
                .putExtra("frag", UserInfoFragment.class.getName()));
        java.io.File image = java.io.File.createTempFile("avatar", ".png");
        // The start of a PNG signature plus three bytes. The server must store exactly these seven
        // bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        java.nio.file.Files.write(image.toPath(), bytes);

        // Called directly with the file path, so no picker is involved.
        info.uploadAvatar(image.getPath());
        assertTrue(MineSession.await(() -> server.avatarOf("13900005555") != null));
        assertTrue(java.util.Arrays.equals(bytes, server.avatarOf("13900005555")));
        assertTrue(MineSession.await(() -> com.ld.sdk.account.AccountApiImpl.getInstance().getCurSession().avatarUrl != null));
        String url = com.ld.sdk.account.AccountApiImpl.getInstance().getCurSession().avatarUrl;
        // The session's avatar URL ends with the temp file's name, and fetching it with the app's
        // OkHttp client returns the uploaded bytes.
        assertTrue(url.endsWith("/" + image.getName()));
        try (okhttp3.Response shown = com.ld.network.base.OkhttpClientHelper.Companion.getInstance().getOkHttpClient()
                .newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            assertTrue(java.util.Arrays.equals(bytes, shown.body().bytes()));
        }
    }

    @Test
    public void logOutOpensLoginThenMainShowsTheGuest() throws Exception {
        // Here the user is set up through Ui.login before MainActivity is built, not through
        // MineSession.
        Ui.login(server, "13900006666");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserInfoFragment info = open(new Intent(main, CommonActivity.class).putExtra("title", "个人中心")
                .putExtra("frag", UserInfoFragment.class.getName()));
        info.getBinding().logout.performClick();
        // Logout finishes the page at once, with no wait, keeps the user on the server, and starts
        // LoginActivity next.
        assertTrue(info.requireActivity().isFinishing());
        assertTrue(server.hasUser("13900006666"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // A new MainActivity then shows the guest: the card's mobile line reads "登录/注册" and the
        // "login_state_note" view is visible.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.getBinding().bottomNav.getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("登录/注册", MineFragmentTest.mineOf(again).getBinding().tvMobile.getText().toString());
        assertEquals(android.view.View.VISIBLE, Ui.view(again, "login_state_note").getVisibility());
    }

    /**
     * Asserts that the intent targets CommonActivity, builds that activity and returns the
     * fragment in its container. The cast fails if a different page was placed there.
     */
    private static UserInfoFragment open(Intent intent) {
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        return (UserInfoFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
