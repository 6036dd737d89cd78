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
 * QQ sign-in entry point. No QQ sign-in service is reachable through this stand-in, so login()
 * reports an error and nothing ever completes a sign-in.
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
        postError(listener, "QQ sign-in is not available on this device");
        return ERROR_UNAVAILABLE;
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
