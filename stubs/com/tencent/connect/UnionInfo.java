// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: only the members this app calls.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** QQ union-id query: the signed-in user's union id. */
public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            Tencent.postError(listener, "not signed in to QQ");
            return;
        }
        org.json.JSONObject answer = new org.json.JSONObject();
        try {
            answer.put("client_id", token.getAppId());
            answer.put("openid", token.getOpenId());
            answer.put("unionid", "union-" + token.getOpenId());
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> listener.onComplete(answer));
    }
}
