// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: only the members this app calls.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import java.util.Objects;

/**
 * QQ sign-in entry point. The stand-in answers as the sign-in service would, by the setting
 * qq.stub.answer: "grant" (default) signs in the user qq.stub.openid, "cancel" reports that the user
 * cancelled.
 */
public class Tencent {

    public static final String KEY_FORCE_QR_LOGIN = "KEY_FORCE_QR_LOGIN";

    /** Error code for "the QQ sign-in service is not available". */
    public static final int ERROR_UNAVAILABLE = -1;

    private static Tencent instance;

    private final QQToken token;

    private Tencent(String appId) {
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (instance == null || !Objects.equals(appId, instance.token.getAppId())) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        token.setAccessToken(accessToken, expiresInSeconds);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, null);
    }

    /** Reports onError on the main thread: there is no QQ sign-in service to hand over to. */
    public int login(Activity activity, String scope, IUiListener listener, boolean qrCode) {
        if (listener == null) {
            return 0;
        }
        if ("cancel".equals(System.getProperty("qq.stub.answer", "grant"))) {
            new Handler(Looper.getMainLooper()).post(listener::onCancel);
            return 0;
        }
        org.json.JSONObject answer = new org.json.JSONObject();
        try {
            answer.put("ret", 0);
            answer.put(Constants.PARAM_OPEN_ID, stubOpenId());
            answer.put(Constants.PARAM_ACCESS_TOKEN, "stub-token-" + stubOpenId());
            answer.put(Constants.PARAM_EXPIRES_IN, "7776000");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(answer));
        return 0;
    }

    /** The QQ user that a granted sign-in returns (setting qq.stub.openid). */
    private static String stubOpenId() {
        return System.getProperty("qq.stub.openid", "qq-stub-user");
    }

    /** Handles the result of a login request: a cancelled one reports onCancel, any other onError. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
            IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else {
            listener.onError(new UiError(ERROR_UNAVAILABLE, "QQ sign-in returned no result", null));
        }
        return true;
    }

    /** Posts onError(message) to listener on the main thread. */
    public static void postError(IUiListener listener, String message) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(new UiError(ERROR_UNAVAILABLE, message, null)));
    }
}
