/*
 * Drives qq/wx and automatic login against the AccountApiImpl singleton. The entry points first
 * check that the SDK has a game id; if it has none, startLoginThrottled initialises the SDK
 * through LoginManager and then tries autoLogin from the stored session. Once the SDK is
 * initialised, startQqWxLogin gets an authorisation bean from QQWXLoginMgr, which is either bound
 * to the current account or checked by queryThirdAccount and then logged in through qqWxLogin2.
 * launchLoginActivity instead opens LoginActivity, whose result Intent returns through
 * handleWeChatQqResult and applyLoginResult. The static fields lastClickTime and loginInProgress
 * are shared across these entry points to drop repeated taps.
 */
package app.login;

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
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.example.modle_login.LoginManager;
import com.example.common_moudle.AppConstants;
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

import app.router.RouterNav;
import app.common.CipherUtil;
import app.common.SmileLog;
import app.common.MsaCertLoader;
import app.common.RuntimeUtil;
import app.util.ToastUtils2;
import app.event.EventBus;
import callback.ResultCallback;

/**
 * 登录入口
 *
 * @see #loginQqWx(Activity, String)
 */
public class LoginHelper {

    /**
     * The values of the login_type extra and of the type arguments; handleWeChatQqResult maps qq
     * to loginWay 3 and wx to loginWay 4.
     */
    public static final String QQ_TYPE = "qq";
    public static final String WX_TYPE = "wx";
    public static final String AUTO_LOGIN_TYPE = "auto_login";
    /**
     * Request code used by launchLoginActivity in startActivityForResult, so the LoginActivity
     * result can be told apart in onActivityResult.
     */
    public static final int REQUEST_CODE_LOGIN = 1123;

    /**
     * QQ or 微信登录
     *
     * @param type wx == 微信登录 qq == QQ登录
     */
    public static void loginQqWx(Activity activity, String type) {
        // isBind is true here, so a successful authorisation binds the bean to the current account
        // instead of logging in with it.
        startQqWxLogin(activity, type, true);
    }

    /**
     * 收到登录回调的处理
     */
    public static void applyLoginResult(Activity activity, String type, int loginWay, ResultCallback<Session> callback) {
        // A null activity is dropped silently and callback is never invoked.
        if (activity == null) {
            return;
        }
        // The SDK takes the result string and reports code, desc and session to onQqWxLoginResult,
        // which saves the session on code 1000.
        AccountApiImpl.getInstance().setLoginResult(type, loginWay, (code, desc, session) ->
                onQqWxLoginResult(activity, callback, code, desc, session));
    }

    /**
     * 微信、QQ登录回调的处理
     */
    public static void handleWeChatQqResult(Activity activity, Intent data, ResultCallback<Session> callback) {
        try {
            // A missing code extra defaults to -2, which matches neither 0 nor 1 and so ends in
            // the failure toast.
            int code = data.getIntExtra("code", -2);
            String desc = data.getStringExtra("desc");
            String secretKey = data.getStringExtra("secretKey");
            String loginType = data.getStringExtra("login_type");
            String result = data.getStringExtra("result");
            SmileLog.error("weChatQQLogin: " + code + ",login_type = " + loginType + ",desc = " + desc);

            AccountInfo account = new AccountInfo();
            // If login_type is absent, equals throws a NullPointerException, and the catch below
            // turns it into the generic failure toast.
            if(loginType.equals(QQ_TYPE)) {
                account.loginWay = 3;
                account.userName = "QQ账号登录";
            } else if(loginType.equals(WX_TYPE)) {
                account.loginWay = 4;
                account.userName = "微信账号登录";
            } else {
                // Any other type, such as auto_login, takes userName and loginWay from the stored
                // session; if none is stored, loginWay is left as AccountInfo constructs it.
                Session autoSession = AccountFileSystem.getInstance().autoLoadUser(activity);
                if(autoSession != null){
                    account.userName = autoSession.userName;
                    account.loginWay = autoSession.loginWay;
                }
            }

            // Code 1 carries a result encrypted twice, first unwrapped with CipherUtil.DEFAULT_KEY and
            // then with secretKey. Code 0 is plain text and is applied even without a secretKey.
            if ((code == 1 || code == 0) && secretKey != null) {
                String jsonStr = code == 1 ? CipherUtil.decrypt(CipherUtil.decrypt(result, CipherUtil.DEFAULT_KEY), secretKey) : result;
                applyLoginResult(activity, jsonStr, account.loginWay, callback);
            } else {
                if (code == 0) {
                    applyLoginResult(activity, result, account.loginWay, callback);
                } else {
                    // This is reached by code 1 without a secretKey and by every other code; desc
                    // is shown and callback is not called.
                    ToastUtils2.show("登录失败:" + desc);
                }
            }
        } catch (Exception e) {
            // Decryption failures, parse failures and missing extras all land here, and callback
            // is not called.
            e.printStackTrace();
            ToastUtils2.show("登录失败");
        }
    }

    /**
     * 设置是否正在登录，用于避免频繁点击登录
     */
    public static void setLoginInProgress(boolean inProgress) {
        // Also called by the 3000 ms timer that the guarded entry points post.
        loginInProgress = inProgress;
    }

    /**
     * 绑定微信或者qq
     *
     * @param loginType wx == 微信登录 qq == QQ登录
     */
    public static void bindThirdAccount(String loginType, LoginBean bean) {
        bindWxOrQq(loginType, bean);
    }

    /**
     * 登录微信或者qq
     *
     * @param loginType wx == 微信登录 qq == QQ登录
     */
    public static void checkThirdAccount2(Context context, LoginBean bean) {
        // queryThirdAccount either posts event 76 with the bean for accounts without a bound phone
        // or logs in through loginWithThirdAccount.
        queryThirdAccount(context, bean);
    }

    /**
     * 用第三方登录时会用到
     */
    public static void loginWithThirdAccount(Context context, LoginBean bean) {
        qqWxLogin2ForBean(context, bean);
    }

    /**
     * 初始化账号SDK后尝试自动登录，1.5秒内的重复调用会被忽略
     */
    public static void startLoginThrottled(Activity activity, @Nullable SdkInitCallback callback) {
        // Example: a call at t=1000 ms is accepted; a call at t=2400 ms gives 1400 < 1500 and
        // returns; a call at t=2600 ms passes. lastClickTime changes only on accepted calls.
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;

        // onSdkInitialized runs the callback only on code 1000, but it calls autoLogin whatever
        // the code is.
        LoginManager.getInstance().init2(activity, (code, desc) ->
                onSdkInitialized(callback, activity, code, desc));
    }

    /**
     * 初始化oaid sdk
     */
    public static void initOaidSdk(Context context) {
        // Nothing happens when RuntimeUtil.isSafeEnv() returns true. Otherwise the MSA certificate
        // is loaded first, and initMdidSdk runs from its completion callback.
        if (!RuntimeUtil.isSafeEnv()) {
            try {
                // 初始化获取oaid sdk
                MsaCertLoader.initCert(context, () -> initMdidSdk(context));
            } catch (Exception e) {
                // Exceptions thrown synchronously by initCert are printed, and the OAID step is
                // skipped.
                e.printStackTrace();
            }
        }
    }

    /**
     * SDK 初始化回调接口
     */
    public interface SdkInitCallback {
        /**
         * Called by onSdkInitialized only when SDK initialisation reports code 1000.
         */
        void onComplete();
    }

    /**
     * 检查所需客户端是否已安装，两者都未安装时跳转安装页。
     *
     * @param loginSource 来源标识（传给安装页）
     * @return true=已跳安装页；false=未跳转
     */
    public static boolean checkAndStartWxLogin(@NonNull String loginSource) {
        // Redirects only when the skip flag is off and neither AppConstants.qqPackage nor
        // AppConstants.timPackage is installed; if either is installed, it returns false.
        if (!RuntimeUtil.shouldSkipInstallPrompt()
                && !AppUtils.isAppInstalled(AppConstants.qqPackage)
                && !AppUtils.isAppInstalled(AppConstants.timPackage)) {
            RouterNav.INSTANCE.toInstallStatus(loginSource);
            return true; // 已去安装页
        }
        return false;
    }

    /**
     * 检查所需客户端是否已安装，未安装时跳转安装页。
     *
     * @param loginSource 来源标识（传给安装页）
     * @return true=已跳安装页；false=未跳转
     */
    public static boolean checkAndStartQqLogin(@NonNull String loginSource) {
        // Only AppConstants.wechatPackage is checked here.
        if (!RuntimeUtil.shouldSkipInstallPrompt()
                && !AppUtils.isAppInstalled(AppConstants.wechatPackage)) {
            RouterNav.INSTANCE.toInstallStatus(loginSource);
            return true; // 已去安装页
        }
        return false;
    }

    /**
     * Window for startLoginThrottled, measured from lastClickTime.
     */
    public static final long MIN_CLICK_INTERVAL_MS = 1500L;

    // 用于防重复点击登录的状态存储
    public static long lastClickTime = 0L;
    /**
     * Set by loginQqWxWithGuard and launchLoginActivity, and cleared by a 3000 ms timer posted
     * through new Handler(), which binds to the calling thread's Looper.
     */
    public static boolean loginInProgress = false;
    public static int loginStatus;
    public static boolean loginFlag;

    /**
     * 启动第三方授信登录（QQ/微信），3秒内的重复调用会被忽略
     */
    public static void loginQqWxWithGuard(Activity activity, String loginType, boolean isAlways) {
        // isAlways clears the guard, so the call goes ahead even within 3 seconds of an earlier
        // one; it still re-arms the flag and posts another timer.
        if (isAlways) {
            loginInProgress = false;
        }
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;
        // 3秒后自动解除限制
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoginInProgress(false);
            }
        }, 3000);// 毫秒

        String gameId = AccountApiImpl.getInstance().getGameId();

        // 如果没有初始化
        if (gameId == null || gameId.equals("")) {
            startLoginThrottled(activity, null);

            return;
        }

        // isBind is false, so a successful authorisation goes to checkThirdAccount2 rather than
        // binding.
        startQqWxLogin(activity, loginType, false);
    }

    /**
     * 启动登录流程（Activity），处理来自登录UI的事件
     */
    public static void launchLoginActivity(Activity activity, String loginType, boolean isAlways) {
        if (isAlways) {
            loginInProgress = false;
        }
        if (loginInProgress) {
            return;
        }

        loginInProgress = true;
        // 3秒后自动解除限制
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setLoginInProgress(false);
            }
        }, 3000);// 毫秒

        AccountApiImpl accountApi = AccountApiImpl.getInstance();
        String gameId = accountApi.getGameId();

        // 如果没有初始化
        if (gameId == null || gameId.equals("")) {
            // Same as loginQqWxWithGuard: initialisation is started, and LoginActivity is not
            // opened on this call.
            startLoginThrottled(activity, null);

            return;
        }

        // The explicit intent, limited to this app's package, carries the SDK ids so LoginActivity
        // can run the login; its result returns under REQUEST_CODE_LOGIN.
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("login_type", loginType);
        intent.putExtra("game_id", accountApi.getGameId());
        intent.putExtra("channel_id", accountApi.getChannelId());
        intent.putExtra("sun_channel_id", accountApi.getSunChannelId());
        intent.putExtra("appSecret", "YOUR_APP_SECRET");
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("isNew", true);
        intent.setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    /**
     * 启动第三方授信登录（QQ/微信），由 QQWXLoginMgr 处理授权结果后回调 LoginCallback。
     */
    public static void startQqWxLogin(Activity activity, String type, boolean isBind) {
        AccountApiImpl accountApi = AccountApiImpl.getInstance();
        // Unlike the guarded entry points, an uninitialised SDK here leads to nothing at all: no
        // initialisation, no toast and no callback.
        String gameId = accountApi.getGameId();
        // 如果没有初始化
        if (gameId == null || gameId.equals("")) {

        } else {
            // Only the application context is captured for the success path; the LoginCallback
            // below does not reference activity.
            Context context = activity.getApplicationContext();
            com.android.accountmanager.entity.LoginInfo info = new com.android.accountmanager.entity.LoginInfo();
            info.login_type = type;
            info.appSecret = "YOUR_APP_SECRET";
            info.game_id = accountApi.getGameId();
            info.channel_id = accountApi.getChannelId();
            info.sun_channel_id = accountApi.getSunChannelId();
            QQWXLoginMgr.getInstance().onLogin(activity, info, new LoginCallback() {

                @Override
                public void loginFail(String msg) {
                    ToastUtils2.show(msg);
                }

                @Override
                public void loginSuccess(final LoginBean loginBean) {
                    // isBind comes from the caller: true binds the account, and false checks the
                    // third-party account and then logs in.
                    if (isBind)
                        bindWxOrQq(type, loginBean);
                    else
                        checkThirdAccount2(context, loginBean);
                }
            });
        }
    }

    public static void qqWxLogin2(Context context, QQWXLoginInfo qqwxLoginInfo) {
        AccountApiImpl.getInstance().qqWxLogin(qqwxLoginInfo, new LoginListener() {
            @Override
            public void callback(int code, String s, Session session) {
                // On code 1000 the session id and sign are saved through LoginManager, then event
                // 15 is posted with 0 and event 77 with the session; any other code toasts the SDK
                // message.
                if (code == 1000) {
                    LoginManager.getInstance().saveSession(context, null, session.sessionId, session.sign);
                    EventBus.getInstance().post(15, 0);
                    EventBus.getInstance().post(77, session);
                } else {
                    ToastUtils2.show(s);
                }
            }
        });
    }

    public static void qqWxLogin2ForBean(Context context, LoginBean bean) {
        // Fields are copied one to one; nikeName and portraiturl are the bean's own field names.
        QQWXLoginInfo qqwxLoginInfo = new QQWXLoginInfo();
        qqwxLoginInfo.appId = bean.appId;
        qqwxLoginInfo.openId = bean.openId;
        qqwxLoginInfo.nickName = bean.nikeName;
        qqwxLoginInfo.portraitUrl = bean.portraiturl;
        qqwxLoginInfo.loginType = bean.loginType;
        qqWxLogin2(context, qqwxLoginInfo);
    }

    /**
     * 绑定微信、QQ
     */
    public static void bindWxOrQq(String type, LoginBean bean) {
        // A type other than wx or qq does nothing and posts no event. Both branches post event 51
        // on code 1000 and toast des otherwise.
        if (WX_TYPE.equals(type)) {
            AccountApiImpl.getInstance().bindWX(bean.openId, bean.appId, new RequestListener() {
                @Override
                public void callback(int code, String des) {
                    if (code == 1000) {
                        EventBus.getInstance().post(51, 0);
                    } else {
                        ToastUtils2.show(des);
                    }
                }
            });
        } else if (QQ_TYPE.equals(type)) {
            AccountApiImpl.getInstance().bindQQ(bean.openId, bean.nikeName, bean.portraiturl, new RequestListener() {
                @Override
                public void callback(int code, String des) {
                    if (code == 1000) {
                        EventBus.getInstance().post(51, 0);
                    } else {
                        ToastUtils2.show(des);
                    }
                }
            });
        }
    }

    public static void queryThirdAccount(Context context, LoginBean loginBean) {
        AccountApiImpl.getInstance().checkThirdAccount(loginBean.loginType, loginBean.openId, loginBean.appId, new RequestCallback<CheckThirdAccountBean>() {
            @Override
            public void callback(CheckThirdAccountBean result) {
                // A null result is ignored without feedback. Success here requires code 200,
                // unlike the 1000 checked by the other SDK calls in this class.
                if (result != null) {
                    if (result.data != null && result.code == 200) {
                        // An account without a bound phone is not logged in; instead event 76 is
                        // posted with the bean.
                        if (!result.data.isBindPhone) {//没有绑定手机
                            EventBus.getInstance().post(76, loginBean);
                        } else {
                            loginWithThirdAccount(context, loginBean);
                        }
                    } else {
                        ToastUtils2.show("网络错误：" + result.code);
                    }
                }
            }
        });
    }

    public static void autoLogin(Activity activity) {
        // Runs only when a stored session exists with autoLogin == 1; otherwise nothing happens.
        Session info = AccountFileSystem.getInstance().autoLoadUser(activity);
        if (info != null && info.autoLogin == 1) {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.uid = info.sessionId;
            loginInfo.auth = info.loginInfo;
            loginInfo.loginmode = "auto";
            // 通过第三方登录的走这里
            if (info.loginWay == 3 || info.loginWay == 4) {
                // loginWay 3 and 4 are the qq and wx values set in handleWeChatQqResult; these
                // resume through LoginActivity with auto_login, and isAlways true bypasses the
                // 3-second guard.
                launchLoginActivity(activity, AUTO_LOGIN_TYPE, true);
            } else {
                // Other sessions log in with the stored sessionId as uid and the stored loginInfo
                // as auth; onAutoLoginResult handles the reply.
                AccountApiImpl.getInstance().login(loginInfo, (code, desc, user) -> onAutoLoginResult(activity, code, desc, user));
            }

        }
    }

    /**
     * MDID SDK 初始化入口
     */
    public static void initMdidSdk(Context context) {
        // Supplier results from the MDID SDK are forwarded to onOaidSupplied.
        MdidSdkHelper.InitSdk(context, true, true, false, false, supplier -> onOaidSupplied(supplier));
    }

    public static void onOaidSupplied(IdSupplier idSupplier) {
        // A null supplier, an unsupported device and an empty OAID all fall through with no
        // further effect.
        if (idSupplier != null) {
            if (idSupplier.isSupported()) {
                String oaid = idSupplier.getOAID();
                if (!TextUtils.isEmpty(oaid)) {
                    // OAID 暂未使用
                }
            }
        }
    }

    public static void onSdkInitialized(@Nullable SdkInitCallback callback, Activity activity, int code, String desc) {
        // The callback is optional and depends on code 1000, but the log line and autoLogin run
        // for every code.
        if (code == 1000) {
            if (callback != null) {
                callback.onComplete();
            }
        }
        Log.d("上报成功", "初始化");
        autoLogin(activity);
    }

    public static void onAutoLoginResult(Activity activity, int code, String desc, Session user) {
        if (code == 1000) {
            // Session id and sign are persisted before event 15 is posted with the Session; other
            // codes are dropped silently.
            LoginManager.getInstance().saveSession(activity, null, user.sessionId, user.sign);
            //登录完成
            EventBus.getInstance().post(15, user);
        }
    }

    /**
     * 处理 QQ/WX 登录返回（来自 LoginActivity 或回调）
     */
    public static void onQqWxLoginResult(Activity activity, ResultCallback<Session> callback, int code, String desc, Session session) {
        SmileLog.error("qqwxLoginResult ---> code = " + code + ",desc = " + desc);
        if (code == 1000) {
            LoginManager.getInstance().saveSession(activity, null, session.sessionId, session.sign);

            // The session is saved for every 1000 result, but callback fires only when the
            // activity's simple class name is LoginActivity, so calls from other activities save
            // without notifying.
            if (callback != null && TextUtils.equals(activity.getClass().getSimpleName(), "LoginActivity")) {
                // 登录完成
                callback.onResult(session);
            }
        } else {
            // On failure desc is shown, and callback is not invoked.
            ToastUtils2.show(desc);
        }
    }
}
