/*
 * Singleton account client that wraps AccountApi requests and turns their replies into the numeric
 * listener codes. init reads the game and channel ids from manifest meta-data and must succeed
 * before logins, SMS codes and the logged-in calls. Logins end in loginResult, which builds the
 * Session, keeps it in mLoginSession and saves it through AccountFileSystem. Calls that need a
 * user pass checkLogin first, send the session id and token with the request and test the reply
 * with checkResult; logout clears the session in memory and marks the stored copy as logged out.
 */
package com.ld.sdk.account;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ld.sdk.account.api.AccountApi;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.result.ApiResponse;
import com.ld.sdk.account.api.result.CheckRiskBean;
import com.ld.sdk.account.api.result.CheckThirdAccountBean;
import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.entry.VerifyCodeType;
import com.ld.sdk.account.entry.info.AccountInfo;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.QQWXLoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestCallback;
import com.ld.sdk.account.listener.RequestListener;

import java.io.File;
import java.net.URLDecoder;

/**
 * Entry of the account SDK: init, logins, SMS codes, passwords, third-party accounts and the
 * current session. Listener codes: 1000 success, 1001 failure, 1004 invalid input, 1006 server
 * refusal with popup, 2002 not initialised, 3000 not logged in, 3004 phone must be verified.
 */
public class AccountApiImpl {
    /**
     * Created on the first getInstance call; that method is synchronized, so concurrent first
     * calls share one instance.
     */
    private static AccountApiImpl instance;
    /**
     * Null until init runs; getCurSession and auto login read no stored account while it is null.
     */
    private Context mContext;
    private boolean isInit = false;
    private String gameId = "";
    private String channel = "";
    private String sunChannel = "";
    /**
     * The logged-in session, null before a login and after logout; the logged-in calls send its
     * sessionId and its loginInfo token with each request.
     */
    private Session mLoginSession;

    public static synchronized AccountApiImpl getInstance() {
        if (instance == null) {
            instance = new AccountApiImpl();
        }
        return instance;
    }

    /**
     * Game and channel ids come from the manifest meta-data LD_GAME_ID (or GAME_ID), CHANNEL_ID
     * and SUN_CHANNEL_ID, as numbers or strings.
     */
    public void init(Context context, RequestListener listener) {
        // A second init (e.g. from a screen) is answered at once.
        if (isInit) {
            // listener may be null here and in the other init paths.
            if (listener != null) {
                listener.callback(1000, "初始化成功");
            }
            return;
        }
        try {
            // Falls back to the given context when getApplicationContext returns null.
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Failure here or below is caught: the listener gets 2001 and isInit stays false, so a
            // later init tries again.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            // Without meta-data the ids keep their current values, empty strings at first, and
            // init still succeeds.
            if (info.metaData != null) {
                gameId = metaValue(info, "LD_GAME_ID");
                // GAME_ID is read only when LD_GAME_ID is absent or its value prints as an empty
                // string.
                if (gameId.equals("")) {
                    gameId = metaValue(info, "GAME_ID");
                }
                channel = metaValue(info, "CHANNEL_ID");
                sunChannel = metaValue(info, "SUN_CHANNEL_ID");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.callback(2001, "游戏渠道配置异常！");
            }
            return;
        }
        isInit = true;
        if (listener != null) {
            listener.callback(1000, "初始化成功");
        }
    }

    private static String metaValue(ApplicationInfo info, String key) {
        // Numeric meta-data arrives as a number object; String.valueOf turns e.g. 123 into "123",
        // and a missing key gives "".
        Object value = info.metaData.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public boolean isInit() {
        return isInit;
    }

    public boolean isLogin() {
        // Looks only at the session in memory, not at the account stored on the device.
        return mLoginSession != null && mLoginSession.isLogin;
    }

    /**
     * Falls back to the account stored last on this device while it is still logged in; null when
     * none is stored or it was logged out.
     */
    public Session getCurSession() {
        if (mLoginSession != null) {
            return mLoginSession;
        }
        Session stored = mContext == null ? null : AccountFileSystem.getInstance().autoLoadUser(mContext);
        return stored != null && stored.isLogin ? stored : null;
    }

    public String getGameId() {
        return gameId;
    }

    public String getChannelId() {
        return channel;
    }

    public String getSunChannelId() {
        return sunChannel;
    }

    /**
     * Reports at most one failure, through the listener only, so callers just skip the request
     * when it returns false.
     */
    private boolean checkLogin(RequestListener listener) {
        if (!isInit) {
            listener.callback(2002, "用户未初始化！");
            return false;
        } else if (!isLogin()) {
            listener.callback(3000, "用户未登录！");
            return false;
        }
        return true;
    }

    /**
     * Only code 200 counts as success; otherwise the listener gets 1001 with the server message.
     */
    private boolean checkResult(ApiResponse<?> result, RequestListener listener) {
        // A null result is a request that brought no reply at all.
        if (result == null || result.code != 200) {
            listener.callback(1001, result == null ? "网络异常！" : result.message);
            return false;
        }
        return true;
    }

    private static String getType(VerifyCodeType codeType) {
        switch (codeType) {
            case TYPE_BANG_PHONE_CODE:
                return "bindphone";
            case TYPE_FIND_PASSWORD_CODE:
                return "pwd";
            case TYPE_USER_GET_PHONE_LOGIN_VERIFY_SMS:
                return "login";
        }
        // Any other code type is sent with an empty type string.
        return "";
    }

    public void waitCode(String phone, VerifyCodeType codeType, final RequestListener listener) {
        if (!isInit) {
            listener.callback(2002, "用户未初始化！");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            listener.callback(1004, "请输入手机号码");
            return;
        }
        // The uid is sent only while a session exists; otherwise it is null.
        String uid = mLoginSession == null ? null : mLoginSession.sessionId;
        AccountApi.getInstance().sendSmsCode(phone, getType(codeType), uid, result -> {
            // Unlike checkResult callers, success here passes the server message on with 1000.
            if (result != null && result.code == 200) {
                listener.callback(1000, result.message);
            } else {
                listener.callback(1001, result == null ? "网络异常！" : result.message);
            }
        });
    }

    public void login(LoginInfo loginInfo, final LoginListener listener) {
        if (!isInit) {
            listener.callback(2002, "用户未初始化！", null);
            return;
        }
        // Auto login needs no secret; other modes need an auth value or a password, so a phone
        // login with both empty gets 1004 before any request.
        if (!"auto".equals(loginInfo.loginmode) && TextUtils.isEmpty(loginInfo.auth) && TextUtils.isEmpty(loginInfo.password)) {
            listener.callback(1004, "参数错误！", null);
            return;
        }
        // The login way is worked out when the reply arrives.
        AccountApi.getInstance().login(loginInfo, result -> {
            // Login way kept in the session: 1 account, 2 phone, 3 QQ, 4 WeChat; auto login keeps
            // the way stored with the account.
            int loginWay = 1;
            if ("phone".equals(loginInfo.loginmode)) {
                loginWay = 2;
            } else if ("qq".equals(loginInfo.loginmode)) {
                loginWay = 3;
            } else if ("wechat".equals(loginInfo.loginmode)) {
                loginWay = 4;
            } else if ("auto".equals(loginInfo.loginmode) && mContext != null) {
                // The stored account is matched by uid first, then the saved account list by
                // username; with no match the way stays 1.
                Session stored = AccountFileSystem.getInstance().autoLoadUser(mContext);
                if (stored != null && stored.sessionId != null && stored.sessionId.equals(loginInfo.uid)) {
                    loginWay = stored.loginWay;
                } else {
                    for (PublicUserInfo p : AccountFileSystem.getInstance().getUserAccountList(mContext)) {
                        if (p.username != null && p.username.equals(loginInfo.username)) {
                            loginWay = p.login_way;
                            break;
                        }
                    }
                }
            }
            loginResult(result, loginWay, listener);
        });
    }

    public void qqWxLogin(final QQWXLoginInfo qqWXLoginInfo, final LoginListener listener) {
        // Turns the third-party data into a normal login, so the same init check and result
        // handling apply; openId goes both as auth and as outopenid.
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.auth = qqWXLoginInfo.openId;
        // Any type other than "qq" is sent as a WeChat login, and QQ logins carry an empty appid.
        if ("qq".equals(qqWXLoginInfo.loginType)) {
            loginInfo.loginmode = "qq";
            loginInfo.appid = "";
        } else {
            loginInfo.appid = qqWXLoginInfo.appId;
            loginInfo.loginmode = "wechat";
        }
        loginInfo.nickname = qqWXLoginInfo.nickName;
        loginInfo.portraiturl = qqWXLoginInfo.portraitUrl;
        loginInfo.outopenid = qqWXLoginInfo.openId;
        // The phone-binding fields are copied only when a phone is given.
        if (qqWXLoginInfo.bindPhone != null) {
            loginInfo.bindPhone = qqWXLoginInfo.bindPhone;
            loginInfo.bindPhoneAuth = qqWXLoginInfo.bindPhoneAuth;
        }
        login(loginInfo, listener);
    }

    /**
     * Handles a login reply obtained elsewhere (the QQ/WeChat login page) as a normal login, kept
     * with the login way that the page used.
     */
    public void setLoginResult(String resultData, int loginWay, LoginListener listener) {
        LoginResultInfo result = null;
        try {
            // Malformed JSON is printed and leaves result null, which loginResult reports as 1001.
            result = new Gson().fromJson(resultData, LoginResultInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginResult(result, loginWay, listener);
    }

    private void loginResult(LoginResultInfo result, int loginWay, LoginListener listener) {
        // Codes are tested in order: no reply 1001, code 12 gives 3004, 1002 gives 1006, 200 with
        // data logs in, and anything else gives 1001.
        if (result == null) {
            listener.callback(1001, "网络错误", null);
            return;
        }
        Session session = new Session();
        // This session only carries the server's popup message, type and title back with 1006 or a
        // failure.
        session.errorMessage = result.message;
        session.errorType = result.popupsType;
        session.errorTitle = result.msgTitle;
        // Code 12: the phone must be verified first.
        if (result.code == 12) {
            // A fresh session with an empty mobile is passed with 3004, not the popup fields.
            Session phoneSession = new Session();
            phoneSession.mobile = "";
            listener.callback(3004, "需要验证手机短信", phoneSession);
            return;
        }
        if (result.code == 1002) {
            listener.callback(1006, result.message, session);
            return;
        }
        // Code 200 without data falls through to the 1001 failure below.
        if (result.code == 200 && result.data != null) {
            LoginResultInfo.DataBean data = result.data;
            Session s = new Session();
            s.sessionId = data.uid;
            s.sign = data.sign;
            s.loginInfo = data.token;
            s.userName = data.username;
            // The server sends these flags as numbers and only 1 counts as true, e.g. isbindphone
            // 0 or 2 gives hasPhone false.
            s.hasPhone = data.isbindphone == 1;
            s.mobile = data.phone;
            s.realName = data.realname;
            s.createTime = data.createTime;
            s.isbindwxqq = data.isbindwxqq;
            s.isRegister = data.isreg == 1;
            s.firstlogin = data.firstlogin == 1;
            s.avatarUrl = data.portraiturl;
            s.thirdAccountList = data.thirdAccountList;
            s.loginWay = loginWay;
            try {
                // Nicknames arrive URL-encoded.
                if (data.nickname != null) {
                    // A nickname that fails to decode is printed and left unset, and the login
                    // still succeeds.
                    s.nickName = URLDecoder.decode(data.nickname, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            s.isLogin = true;
            s.autoLogin = 1;
            // Set in memory and saved before the listener hears 1000, so the listener already sees
            // the new session.
            mLoginSession = s;
            AccountFileSystem.getInstance().syncSaveUserData(mContext, s);
            listener.callback(1000, result.message, s);
            return;
        }
        // A null or empty server message is replaced with a generic network text.
        String desc = result.message != null && !result.message.equals("") ? result.message : "网络异常！";
        listener.callback(1001, desc, session);
    }

    public void findPassword(final AccountInfo accountInfo, final RequestListener listener) {
        // Checks only the three fields, not init or login, since no session is needed.
        if (TextUtils.isEmpty(accountInfo.phone) || TextUtils.isEmpty(accountInfo.password) || TextUtils.isEmpty(accountInfo.verifyCode)) {
            listener.callback(1004, "参数错误！");
            return;
        }
        AccountApi.getInstance().findPassword(accountInfo.phone, accountInfo.password, accountInfo.verifyCode, result -> {
            if (checkResult(result, listener)) {
                listener.callback(1000, result.message);
            }
        });
    }

    public void modifyPwdByOldPwd(final AccountInfo accountInfo, final RequestListener listener) {
        if (checkLogin(listener)) {
            // loginInfo holds the token taken from data.token at login.
            AccountApi.getInstance().modifyPassword(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.oldPassword, accountInfo.password, result -> {
                if (checkResult(result, listener)) {
                    listener.callback(1000, result.message);
                }
            });
        }
    }

    public void updateNickName(final AccountInfo accountInfo, final RequestListener listener) {
        if (checkLogin(listener)) {
            AccountApi.getInstance().updateNickName(mLoginSession.sessionId, mLoginSession.loginInfo, accountInfo.nickName, result -> {
                if (checkResult(result, listener)) {
                    // The session and its stored copy change only after the server accepts; a
                    // failure leaves both as they were.
                    mLoginSession.nickName = accountInfo.nickName;
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                    listener.callback(1000, result.message);
                }
            });
        }
    }

    public void bindWX(String openId, String appId, final RequestListener listener) {
        if (checkLogin(listener)) {
            AccountApi.getInstance().bindThirdAccount(mLoginSession.sessionId, mLoginSession.loginInfo, "wechat", openId, null, result -> {
                if (checkResult(result, listener)) {
                    // Binding WeChat turns 1 (QQ only) into 3 and any other value into 2.
                    mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 1 ? 3 : 2;
                    // The message is the new value as text, e.g. "3" when QQ was already bound.
                    listener.callback(1000, mLoginSession.isbindwxqq + "");
                }
            });
        }
    }

    public void bindQQ(String openId, String nickName, String portraitUrl, final RequestListener listener) {
        if (checkLogin(listener)) {
            AccountApi.getInstance().bindThirdAccount(mLoginSession.sessionId, mLoginSession.loginInfo, "qq", openId, nickName, result -> {
                if (checkResult(result, listener)) {
                    // Binding QQ turns 2 (WeChat only) into 3 and any other value into 1.
                    mLoginSession.isbindwxqq = mLoginSession.isbindwxqq == 2 ? 3 : 1;
                    // The message is the new value as text, e.g. "3" when WeChat was already
                    // bound.
                    listener.callback(1000, mLoginSession.isbindwxqq + "");
                }
            });
        }
    }

    /**
     * loginType "qq" or "wx". A failed request reports code 101 with an empty data bean.
     */
    public void checkThirdAccount(String loginType, String openId, String appId, final RequestCallback<CheckThirdAccountBean> callback) {
        // Any loginType other than "qq", not only "wx", is checked as wechat.
        String platform = "qq".equals(loginType) ? "qq" : "wechat";
        AccountApi.getInstance().checkThirdAccount(platform, openId, appId, result -> {
            // Both branches pass a non-null bean, so the callback needs no null check.
            if (result == null) {
                CheckThirdAccountBean bean = new CheckThirdAccountBean();
                bean.code = 101;
                bean.message = "网络异常！";
                bean.data = new CheckThirdAccountBean.DataBean();
                callback.callback(bean);
            } else {
                callback.callback(result);
            }
        });
    }

    public void checkRisk(final RequestCallback<ApiResponse<CheckRiskBean>> callback) {
        // Tests only that a session object exists; without one the callback gets null and no
        // request is made.
        if (mLoginSession == null) {
            callback.callback(null);
            return;
        }
        AccountApi.getInstance().checkRisk(mLoginSession.sessionId, mLoginSession.loginInfo, callback::callback);
    }

    /**
     * Uploads the image file as the user's avatar; on success the session keeps the new address.
     * fileName names the upload (the file's own name when null).
     */
    public void onAvatarImageUpload(String imagePath, String fileName, final RequestListener listener) {
        if (checkLogin(listener)) {
            File file = new File(imagePath);
            byte[] bytes;
            try {
                // The whole file is read into memory and sent as one Base64 string without line
                // breaks; an unreadable file reports 1004 before any request.
                bytes = java.nio.file.Files.readAllBytes(file.toPath());
            } catch (java.io.IOException e) {
                listener.callback(1004, "图片读取失败");
                return;
            }
            String image = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP);
            AccountApi.getInstance().uploadAvatar(mLoginSession.sessionId, mLoginSession.loginInfo, fileName != null ? fileName : file.getName(), image, result -> {
                if (checkResult(result, listener)) {
                    // On success result.data holds the new avatar address.
                    mLoginSession.avatarUrl = result.data;
                    AccountFileSystem.getInstance().syncSaveUserData(mContext, mLoginSession);
                    listener.callback(1000, result.message);
                }
            });
        }
    }

    /**
     * Ends the login: the server token is dropped and the stored account no longer logs in
     * automatically.
     */
    public void logout() {
        // getCurSession also returns a stored logged-in account, so logout works even when no
        // login ran in this process; with no session it does nothing.
        Session session = getCurSession();
        if (session == null) {
            return;
        }
        // The reply is not waited for: the local state below is cleared at once, whatever the
        // server answers.
        AccountApi.getInstance().logout(session.sessionId, session.loginInfo, result -> {
        });
        // Saved with isLogin false so getCurSession no longer returns the stored account, and
        // autoLogin 0 keeps it from logging in by itself.
        session.isLogin = false;
        session.autoLogin = 0;
        AccountFileSystem.getInstance().syncSaveUserData(mContext, session);
        mLoginSession = null;
    }
}
