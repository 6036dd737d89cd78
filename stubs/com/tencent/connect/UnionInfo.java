// Stand-in for the QQ Connect SDK (com.tencent.tauth / com.tencent.connect), which no registry serves: only the members this app calls.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/** QQ union-id query. Without a signed-in session or a QQ service it reports onError. */
public class UnionInfo {
    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUnionId(IUiListener listener) {
        Tencent.postError(listener, token == null || !token.isSessionValid()
                ? "not signed in to QQ" : "QQ union-id service is not available");
    }
}
