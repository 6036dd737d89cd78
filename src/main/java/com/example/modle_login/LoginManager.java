package com.example.modle_login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.RequestListener;

import app.common.CipherHelper;
import app.common.SpUtil;
import app.common.ToastHelper;
import app.event.EventBus;
import callback.ResultCallback;

/**
 * The app's side of the login SDK: SDK init, password and SMS-code login, and the user id and
 * token of the logged-in user, kept across restarts for the app's own API requests. They are kept
 * encrypted under SpUtil's "userid" / "user_token", where a cloud device's start stores its own
 * (LdApplication.initYunUserInfo).
 * Events: 15 login done, 32 password login (Session), 45 SMS-code login (Session), 44 login
 * request finished.
 */
public class LoginManager {
    private static final String PREF_NAME = "login_session";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_UID = "userid";
    private static final String KEY_TOKEN = "user_token";

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    private SPUtils prefs() {
        return SPUtils.getInstance(PREF_NAME);
    }

    public void init2(Context context, RequestListener listener) {
        AccountApiImpl.getInstance().init(context, listener);
    }

    public void loginWithUsername(Activity activity, String phone, String password, ResultCallback<Boolean> callback, ResultCallback<Boolean> onFinish) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginmode = "account";
        loginInfo.username = phone;
        loginInfo.password = password;
        login(activity, loginInfo, 32, callback, onFinish);
    }

    public void loginWithPhone(Activity activity, String phone, String code, ResultCallback<Boolean> callback, ResultCallback<Boolean> onFinish) {
        LoginInfo loginInfo = new LoginInfo();
        loginInfo.loginmode = "phone";
        loginInfo.username = phone;
        loginInfo.auth = code;
        login(activity, loginInfo, 45, callback, onFinish);
    }

    /**
     * On success the session is saved and posted with the given event code; on failure the SDK's
     * message is shown. Event 44 and onFinish follow either way.
     */
    private void login(Activity activity, LoginInfo loginInfo, int eventCode, ResultCallback<Boolean> callback, ResultCallback<Boolean> onFinish) {
        AccountApiImpl.getInstance().login(loginInfo, (code, desc, session) -> {
            boolean success = code == 1000 && session != null;
            if (success) {
                saveSession(activity, loginInfo.username, session.sessionId, session.sign);
                EventBus.getInstance().post(15, session);
                EventBus.getInstance().post(eventCode, session);
            } else {
                ToastHelper.showLongToast(desc);
            }
            EventBus.getInstance().post(44, success);
            if (callback != null) {
                callback.onResult(success);
            }
            if (onFinish != null) {
                onFinish.onResult(success);
            }
        });
    }

    /**
     * Keeps the user id and token of the logged-in user; account may be null (third-party and
     * auto login).
     */
    public void saveSession(Context context, String account, String uid, String token) {
        SPUtils prefs = prefs();
        if (account != null) {
            prefs.put(KEY_ACCOUNT, account);
        }
        SpUtil.putString(Utils.getApp(), KEY_UID, CipherHelper.encrypt(uid == null ? "" : uid));
        SpUtil.putString(Utils.getApp(), KEY_TOKEN, CipherHelper.encrypt(token == null ? "" : token));
    }

    /**
     * Forgets the logged-in user and ends the SDK session.
     */
    public void logout() {
        AccountApiImpl.getInstance().logout();
        SpUtil.getPrefs(Utils.getApp()).edit().remove(KEY_UID).remove(KEY_TOKEN).commit();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getUserToken());
    }

    public String getUserId() {
        return read(KEY_UID);
    }

    public String getUserToken() {
        return read(KEY_TOKEN);
    }

    private static String read(String key) {
        String value = SpUtil.getString3(Utils.getApp(), key);
        return TextUtils.isEmpty(value) ? "" : CipherHelper.decrypt(value);
    }
}
