/*
 * Drives account login against the account SDK singleton. startLogin and startLoginActivity first
 * pass a shared re-entry guard. With a game id set, they run the third-party login through
 * QQWXLoginMgr or open a separate login screen; without one, they fall back to reporting followed
 * by auto-login. A third-party result is checked with checkThirdAccount2, then logged in or bound,
 * and the resulting session is saved through LoginManager.saveSession and announced on EventBus or
 * LiveEventBus. The static fields loginInProgress and lastClickTime hold state shared by every
 * entry point.
 */
package account.login.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.accountmanager.LoginActivity;
import com.android.accountmanager.QQWXLoginMgr;
import com.android.accountmanager.entity.LoginBean;
import com.android.accountmanager.listener.LoginCallback;
import com.blankj.utilcode.util.AppUtils;
import com.example.common_moudle.AppConstants;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;

import app.common.CipherUtil;
import app.common.RuntimeUtil;
import app.common.SmileLog;
import app.common.ToastHelper;
import app.event.EventBus;
import app.route.NavigationHelper;

import callback.ResultCallback;

/**
 * 登录辅助类
 */
public class LoginHelper {

    public static final String WX_LOGIN_TYPE = "wx";
    public static final String QQ_LOGIN_TYPE = "qq";
    public static final String AUTO_LOGIN_KEY = "auto_login";
    public static final int LOGIN_REQUEST_CODE = 1123;
    /**
     * Debounce window used by startReportAndLogin; a call arriving less than this many
     * milliseconds after the last accepted one is dropped.
     */
    public static final long CLICK_INTERVAL_MS = 1500L;

    /**
     * Time in ms of the last accepted startReportAndLogin call; starting at 0 lets the first call
     * pass, since the current time minus 0 is far above 1500.
     */
    public static long lastClickTime = 0;
    /**
     * Re-entry guard shared by startLogin and startLoginActivity; set true on entry and cleared by
     * a delayed post 3000 ms later, or at once when a caller passes isNewLogin.
     */
    public static boolean loginInProgress = false;
    public static int loginStatus = 0;
    public static boolean isLoginPending = false;

    /**
     * Told when the reporting step inside startReportAndLogin finishes with code 1000.
     */
    public interface ReportCallback {
        void onReported();
    }

    /**
     * 防重入：3 秒内重复调用将被忽略，除非 isNewLogin 为 true
     */
    public static void startLogin(Activity activity, String loginType, boolean isNewLogin) {
        // isNewLogin clears the guard first, so a deliberate new login is not dropped by an
        // earlier call still inside its window.
        if (isNewLogin) {
            loginInProgress = false;
        }
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        // The guard clears itself after 3000 ms whatever happens to the login; new Handler() binds
        // to the calling thread's Looper, so this must run on a thread that has one, normally the
        // main thread.
        new Handler().postDelayed(() -> LoginHelper.setLoginInProgress(false), 3000);

        String gameId = AccountApiImpl.getInstance().getGameId();
        // With a game id, runs the third-party login (not a bind); with null or empty, reporting
        // runs first and then starts auto-login.
        if (gameId != null && !"".equals(gameId)) {
            loginOrBind(activity, loginType, false);
        } else {
            startReportAndLogin(activity, null);
        }
    }

    /**
     * 退出登录：结束 SDK 会话，清除保存的用户（token 失效或账号被删除时调用）
     */
    public static void logout(Context context) {
        com.example.modle_login.LoginManager.getInstance().logout();
    }

    /**
     * The stored session still holds a logged-in user with the app's user id and token.
     */
    public static boolean isLoginValid() {
        return AccountApiImpl.getInstance().getCurSession() != null
                && com.example.modle_login.LoginManager.getInstance().isLoggedIn();
    }

    /**
     * Ends the login and opens the login screen; toast, when not empty, is shown there. The
     * activity behind the context is closed.
     */
    public static void navigateAccount(Context context, String toast) {
        // Order matters: the session ends, then the login screen opens, then the caller's activity
        // finishes; a context that is not an Activity only gets the first two steps.
        logout(context);
        NavigationHelper.INSTANCE.openLogin(toast);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void setLoginInProgress(boolean isInProgress) {
        loginInProgress = isInProgress;
    }

    /**
     * 第三方绑定后回调主入口
     */
    public static void bindThirdAccount(String loginType, LoginBean loginBean) {
        bindWxOrQq(loginType, loginBean);
    }

    /**
     * 微信/QQ 登录调用入口
     */
    public static void loginThirdParty(Context context, LoginBean loginBean) {
        startQqWxLogin(context, loginBean);
    }

    /**
     * init 流程中的 autoLogin 入口
     */
    public static void autoLogin(Activity activity) {
        // Only a stored session flagged autoLogin == 1 is replayed; no stored session or any other
        // flag posts the exit-login event with payload 0 and stops.
        Session session = AccountFileSystem.getInstance().autoLoadUser(activity);
        if (session == null || session.autoLogin != 1) {
            // 发送退出登录事件
            LiveEventBus.get("EVENT_EXIT_LOGIN").post(0);
            return;
        }
        LoginInfo loginInfo = new LoginInfo();
        // The stored sessionId and loginInfo become the uid and auth of an SDK login in "auto"
        // mode, whose result goes to handleAutoLoginResult.
        loginInfo.uid = session.sessionId;
        loginInfo.auth = session.loginInfo;
        loginInfo.loginmode = "auto";
        AccountApiImpl.getInstance().login(loginInfo, (code, desc, session1) -> {
            handleAutoLoginResult(activity, code, desc, session1);
        });
    }

    /**
     * 检查第三方账号和 loginBean，决定是否继续登录
     */
    public static void checkThirdPartyLogin(Context context, LoginBean loginBean) {
        checkThirdAccount2(context, loginBean);
    }

    /**
     * 绑定微信/QQ 账号。
     */
    public static void bindWxOrQq(String loginType, LoginBean loginBean) {
        // Only the wx and qq types are handled; any other type makes no SDK call. Both branches
        // post event 51 with 0 on code 1000 and toast the SDK's desc otherwise. loginBean must be
        // non-null.
        if (WX_LOGIN_TYPE.equals(loginType)) {
            AccountApiImpl.getInstance().bindWX(loginBean.openId, loginBean.appId, new RequestListener() {
                @Override
                public void callback(int code, String desc) {
                    if (code == 1000) {
                        EventBus.getInstance().post(51, 0);
                    } else {
                        ToastHelper.showLongToast(desc);
                    }
                }
            });
        } else if (QQ_LOGIN_TYPE.equals(loginType)) {
            AccountApiImpl.getInstance().bindQQ(loginBean.openId, loginBean.nikeName, loginBean.portraiturl, new RequestListener() {
                @Override
                public void callback(int code, String desc) {
                    if (code == 1000) {
                        EventBus.getInstance().post(51, 0);
                    } else {
                        ToastHelper.showLongToast(desc);
                    }
                }
            });
        }
    }

    /**
     * 相关应用均未安装时打开安装提示，并返回 true
     */
    public static boolean tryOpenThirdPartyApp(@NonNull String extraInfo) {
        // The prompt opens only when the runtime does not skip it and neither the qqPackage nor
        // the timPackage app is installed; having either one installed returns false.
        if (!RuntimeUtil.shouldSkipInstallPrompt() && !AppUtils.isAppInstalled(AppConstants.qqPackage) && !AppUtils.isAppInstalled(AppConstants.timPackage)) {
            NavigationHelper.INSTANCE.openInstallStatus(extraInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 相关应用未安装时打开安装提示，并返回 true
     */
    public static boolean tryOpenSecondaryApp(@NonNull String extraInfo) {
        // Same shape as tryOpenThirdPartyApp, but checks only for the wechatPackage app.
        if (!RuntimeUtil.shouldSkipInstallPrompt() && !AppUtils.isAppInstalled(AppConstants.wechatPackage)) {
            NavigationHelper.INSTANCE.openInstallStatus(extraInfo);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查第三方账号和 loginBean，决定是否继续登录
     */
    public static void checkThirdAccount2(Context context, LoginBean loginBean) {
        AccountApiImpl.getInstance().checkThirdAccount(loginBean.loginType, loginBean.openId, loginBean.appId, new RequestCallback<CheckThirdAccountBean>() {
            @Override
            public void callback(CheckThirdAccountBean checkThirdAccountBean) {
                // A null response ends the check silently, with no toast and no login.
                if (checkThirdAccountBean == null) return;
                if (checkThirdAccountBean.data != null && checkThirdAccountBean.code == 200) {
                    // An account without a bound phone goes to event 76 carrying the loginBean;
                    // otherwise the login goes ahead through loginThirdParty. Missing data or a
                    // code other than 200 shows that code in a toast.
                    if (!checkThirdAccountBean.data.isBindPhone) {
                        EventBus.getInstance().post(76, loginBean);
                    } else {
                        loginThirdParty(context, loginBean);
                    }
                } else {
                    ToastHelper.showLongToast("网络错误：" + checkThirdAccountBean.code);
                }
            }
        });
    }

    /**
     * 防抖入口：两次调用间隔 < 1500ms 则忽略；随后上报并自动登录
     *
     * @param activity 当前登录窗口
     */
    public static void startReportAndLogin(Activity activity, @Nullable ReportCallback callback) {
        long currentTime = System.currentTimeMillis();
        // Example: a call 1000 ms after the last accepted one is dropped because 1000 < 1500, and
        // it neither reports nor logs in, nor tells callback. A call 1500 ms or more later passes
        // and resets the timer.
        if (currentTime - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = currentTime;
        com.example.modle_login.LoginManager.getInstance().init2(
                activity, (code, desc) -> {
                    // callback runs only on code 1000, but autoLogin runs after every result,
                    // failed or not.
                    if (code == 1000 && callback != null) {
                        callback.onReported();
                    }
                    Log.d("上报成功", "初始化");
                    autoLogin(activity);
                }
        );
    }

    public static void handleAutoLoginResult(Activity activity, int code, String desc, Session session1) {
        // Code 1000 saves the returned session and posts event 15 carrying it; 1002 does nothing
        // at all; any other code falls through to logout.
        if (code == 1000) {
            com.example.modle_login.LoginManager.getInstance().saveSession(
                    activity, null, session1.sessionId, session1.sign);
            EventBus.getInstance().post(15, session1);
        } else if (code != 1002) {
            // The stored login no longer holds: it ends before the exit-login event is posted.
            logout(activity);
            LiveEventBus.get("EVENT_EXIT_LOGIN").post(0);
        }
    }

    /**
     * QQWX 登录回调 setLoginResult
     */
    public static void setLoginResult2(Activity activity, String resultStr, int loginWay, ResultCallback<Session> callback) {
        // A null activity drops the result before any SDK call, so callback never fires.
        if (activity == null) {
            return;
        }
        AccountApiImpl.getInstance().setLoginResult(resultStr, loginWay, (code, desc, session1) -> {
            handleQqWxLoginResult(activity, callback, code, desc, session1);
        });
    }

    public static void handleQqWxLoginResult(Activity activity, ResultCallback<Session> callback, int code, String desc, Session session1) {
        SmileLog.error("qqwxLoginResult ---> code = " + code + ",desc = " + desc);
        if (code == 1000) {
            com.example.modle_login.LoginManager.getInstance().saveSession(activity, null, session1.sessionId, session1.sign);
            // callback fires only when the activity's simple class name is LoginActivity; any
            // other activity still gets the session saved but nothing reported back.
            if (callback != null && TextUtils.equals(activity.getClass().getSimpleName(), "LoginActivity")) {
                callback.onResult(session1);
            }
        } else {
            ToastHelper.showLongToast(desc);
        }
    }

    /**
     * 第三方登录调用
     * 入口：loginThirdParty
     */
    public static void startQqWxLogin(Context context, LoginBean loginBean) {
        // Copies the bean fields one to one, nikeName and portraiturl included, into the SDK login
        // info for doQqWxLogin.
        QQWXLoginInfo loginInfo = new QQWXLoginInfo();
        loginInfo.appId = loginBean.appId;
        loginInfo.openId = loginBean.openId;
        loginInfo.nickName = loginBean.nikeName;
        loginInfo.portraitUrl = loginBean.portraiturl;
        loginInfo.loginType = loginBean.loginType;
        doQqWxLogin(context, loginInfo);
    }

    public static void doQqWxLogin(Context context, QQWXLoginInfo loginInfo) {
        AccountApiImpl.getInstance().qqWxLogin(loginInfo, new LoginListener() {
            @Override
            public void callback(int code, String desc, Session session) {
                // On code 1000 the session is saved, then event 15 posts 0 and event 77 posts the
                // session, in that order; any other code only shows desc in a toast.
                if (code == 1000) {
                    com.example.modle_login.LoginManager.getInstance().saveSession(
                            context, null, session.sessionId, session.sign);
                    EventBus.getInstance().post(15, 0);
                    EventBus.getInstance().post(77, session);
                } else {
                    ToastHelper.showLongToast(desc);
                }
            }
        });
    }

    /**
     *启动登录界面。
     */
    public static void startLoginActivity(Activity activity, String loginType, boolean isNewLogin) {
        // Same re-entry guard and 3000 ms self-clear as startLogin, sharing the same flag, so a
        // call to either one blocks the other.
        if (isNewLogin) {
            loginInProgress = false;
        }
        if (loginInProgress) {
            return;
        }
        loginInProgress = true;
        new Handler().postDelayed(() -> LoginHelper.setLoginInProgress(false), 3000);

        AccountApiImpl api = AccountApiImpl.getInstance();
        String gameId = api.getGameId();
        // With a game id, the login screen is started for a result under LOGIN_REQUEST_CODE, and
        // setPackage keeps the intent inside this app's own package; without one, it falls back to
        // reporting and auto-login.
        if (gameId != null && !"".equals(gameId)) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("login_type", loginType);
            intent.putExtra("game_id", api.getGameId());
            intent.putExtra("channel_id", api.getChannelId());
            intent.putExtra("sun_channel_id", api.getSunChannelId());
            intent.putExtra("appSecret", "YOUR_APP_SECRET");
            intent.putExtra("packageName", activity.getPackageName());
            intent.putExtra("isNew", true);
            intent.setPackage(activity.getPackageName());
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } else {
            startReportAndLogin(activity, null);
        }
    }

    public static void loginOrBind(Activity activity, String loginType, boolean isBind) {
        AccountApiImpl api = AccountApiImpl.getInstance();
        String gameId = api.getGameId();
        // Without a game id nothing happens: no toast and no callback.
        if (gameId != null && !"".equals(gameId)) {
            com.android.accountmanager.entity.LoginInfo loginInfo =
                    new com.android.accountmanager.entity.LoginInfo();
            loginInfo.login_type = loginType;
            loginInfo.appSecret = "YOUR_APP_SECRET";
            loginInfo.game_id = api.getGameId();
            loginInfo.channel_id = api.getChannelId();
            loginInfo.sun_channel_id = api.getSunChannelId();
            // The success path passes this application context, not the activity, on to
            // checkThirdPartyLogin.
            Context appContext = activity.getApplicationContext();
            QQWXLoginMgr.getInstance().onLogin(activity, loginInfo, new LoginCallback() {
                @Override
                public void loginFail(String code) {
                    ToastHelper.showLongToast(code);
                }

                @Override
                public void loginSuccess(LoginBean loginBean) {
                    // isBind picks the path: true binds the new third-party account to the current
                    // user, false checks the account and then logs in with it.
                    if (isBind) {
                        bindThirdAccount(loginType, loginBean);
                    } else {
                        checkThirdPartyLogin(appContext, loginBean);
                    }
                }
            });
        }
    }

    /**
     * 微信/QQ绑定调用入口,登录管理器调用
     */
    public static void bindWithLoginMgr(Activity activity, String loginType) {
        loginOrBind(activity, loginType, true);
    }

    /**
     * 处理登录界面返回的 Intent
     */
    public static void handleLoginIntent(Activity activity, Intent intent, ResultCallback<Session> callback) {
        try {
            // A reply with no code gets -2, which reaches the failure toast.
            int code = intent.getIntExtra("code", -2);
            String desc = intent.getStringExtra("desc");
            String secretKey = intent.getStringExtra("secretKey");
            String loginType = intent.getStringExtra("login_type");
            String loginResult = intent.getStringExtra("result");

            SmileLog.error("weChatQQLogin: " + code + ",login_type = " + loginType + ",desc = " + desc);

            AccountInfo account = new AccountInfo();
            // A null login_type throws here and is caught below, showing the generic failure
            // toast. For types other than qq and wx, userName and loginWay come from the stored
            // session and stay at the AccountInfo defaults when none is stored.
            if (loginType.equals("qq")) {
                account.loginWay = 3;
                account.userName = "QQ账号登录";
            } else if (loginType.equals("wx")) {
                account.loginWay = 4;
                account.userName = "微信账号登录";
            } else {
                Session autoLoadUser_session = AccountFileSystem.getInstance().autoLoadUser(activity);
                if (autoLoadUser_session != null) {
                    account.userName = autoLoadUser_session.userName;
                    account.loginWay = autoLoadUser_session.loginWay;
                }
            }

            // Code 1 with a secretKey decrypts the result twice, first with DEFAULT_KEY and then
            // with secretKey. Code 0 forwards the raw result whether secretKey is present (this
            // branch) or null (the next one). Code 1 without a secretKey, and any other code,
            // shows desc in a toast.
            if ((code == 1 || code == 0) && secretKey != null) {
                String parsedResult;
                if (code == 1) {
                    String decrypted = CipherUtil.decrypt(loginResult, CipherUtil.DEFAULT_KEY);
                    parsedResult = CipherUtil.decrypt(decrypted, secretKey);
                } else {
                    parsedResult = loginResult;
                }
                setLoginResult2(activity, parsedResult, account.loginWay, callback);
            } else if (code == 0) {
                setLoginResult2(activity, loginResult, account.loginWay, callback);
            } else {
                ToastHelper.showLongToast("登录失败:" + desc);
            }
        } catch (Exception e) {
            // Any exception thrown in the steps above ends in the generic failure toast and never
            // reaches the caller or callback.
            e.printStackTrace();
            ToastHelper.showLongToast("登录失败");
        }
    }
}
