// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: only the members this app calls.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** QQ user-profile query: the signed-in user's profile (nickname from setting qq.stub.nickname). */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            Tencent.postError(listener, "not signed in to QQ");
            return;
        }
        org.json.JSONObject answer = new org.json.JSONObject();
        try {
            answer.put("ret", 0);
            answer.put("nickname", System.getProperty("qq.stub.nickname", "QQ用户"));
            answer.put("gender", "男");
            answer.put("figureurl_qq", "");
            answer.put(com.tencent.connect.common.Constants.PARAM_OPEN_ID, token.getOpenId());
            answer.put(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN, token.getAccessToken());
            answer.put(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN, "7776000");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onComplete(answer));
    }
}
