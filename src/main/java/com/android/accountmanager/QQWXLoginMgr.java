/*
 * Holds the state of one login attempt and reports its outcome. onLogin stores the caller's
 * context, login type and callback, configures ApiClient and starts LoginActivity. QQLogin and
 * WXLogin later call loginResult or failResult, which notify the callback and broadcast the action
 * that makes LoginActivity finish. isResult limits failures to one report per attempt.
 */
package com.android.accountmanager;

import android.content.Context;
import android.content.Intent;

import com.android.accountmanager.api.ApiClient;
import com.android.accountmanager.entity.LoginBean;
import com.android.accountmanager.entity.LoginInfo;
import com.android.accountmanager.listener.LoginCallback;
import com.android.accountmanager.utils.Utils;

public class QQWXLoginMgr {

    public static final String QQ_LOGIN = "qq";
    public static final String WX_LOGIN = "wx";

    private static QQWXLoginMgr mInstance;
    private static final Object mSyncObj = new Object();
    private String mLoginType;
    private Context mContext;
    private LoginCallback mLoginCallback;
    /**
     * Reset by onLogin. Once it is set, failResult does nothing until the next attempt.
     */
    private boolean isResult;
    private String mPackageName;
    private long clickTime;

    public static QQWXLoginMgr getInstance() {
        synchronized (mSyncObj) {
            if (mInstance == null) {
                mInstance = new QQWXLoginMgr();
            }
        }
        return mInstance;
    }

    public void failResult(final String errMsg) {
        if (isResult) return;
        isResult = true;
        if (mLoginCallback != null) {
            mLoginCallback.loginFail(errMsg);
        }
        closeActivity();
    }

    private void closeActivity() {
        if (mContext != null) {
            Intent it = new Intent();
            it.setAction("com.ld.sdk.finish.activity");
            // The action matches LoginActivity's receiver, and setPackage limits delivery to the
            // host package.
            it.setPackage(getInstance().getPackageName());
            mContext.sendBroadcast(it);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public String getLoginType() {
        return mLoginType;
    }

    public String getPackageName() {
        // Checks the name stored by onLogin first, then the context's package, then a fixed
        // fallback when neither is set.
        if (mPackageName != null && !mPackageName.equals("")) return mPackageName;
        if (mContext != null) {
            return mContext.getPackageName();
        } else {
            return "com.changzhi.app";
        }
    }

    public void loginResult(String openId, String nickName, String heardUrl) {
        // Unlike failResult, this does not check isResult. It sets the flag so a later failResult
        // is ignored, and it closes the activity even when no callback is set.
        if (mLoginCallback != null) {
            isResult = true;
            LoginBean bean = new LoginBean();
            bean.loginType = mLoginType;
            bean.openId = openId;
            bean.nikeName = nickName;
            bean.portraiturl = heardUrl;
            // The app id comes from the meta-data key of the matching platform: QQAPPID for "qq"
            // and WECHATAPPID otherwise.
            if (mLoginType.equals(QQ_LOGIN)) {
                bean.appId = Utils.getMetaData(getContext(), "QQAPPID");
            } else {
                bean.appId = Utils.getMetaData(getContext(), "WECHATAPPID");
            }
            mLoginCallback.loginSuccess(bean);
        }
        closeActivity();
    }

    public void onLogin(Context context, LoginInfo loginInfo, LoginCallback callback) {
        // Calls within 2000 ms of the last accepted one are dropped without any callback. A call
        // 1500 ms after the previous one is ignored; one at 2100 ms starts a new attempt.
        if (System.currentTimeMillis() - clickTime < 2000) return;
        clickTime = System.currentTimeMillis();
        isResult = false;
        mContext = context.getApplicationContext();
        this.mLoginType = loginInfo.login_type;
        this.mLoginCallback = callback;
        this.mPackageName = context.getPackageName();
        ApiClient.getInstance().setGameId(loginInfo.game_id, loginInfo.channel_id, loginInfo.sun_channel_id, mPackageName, loginInfo.appSecret);
        Intent intent = new Intent(mContext, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void setWxCode(int errCode, String wxCode) {
        WXLogin.getInstance().startWXAppResult(errCode, wxCode);
    }

}
