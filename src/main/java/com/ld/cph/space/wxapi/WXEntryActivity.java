/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass intents to handleIntent with this
 * activity as the handler, so results arrive in onReq or onResp. A successful auth response passes
 * its code to QQWXLoginMgr, and a user cancel shows a toast. The activity finishes itself from
 * onReq, onResume, onNewIntent and most onResp branches.
 */
package com.ld.cph.space.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.accountmanager.QQWXLoginMgr;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.util.ToastUtils2;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER");

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        // The null check and reset keep unregister and detach from running more than once on the
        // same instance.
        if (api != null) {
            api.unregisterApp();
            api.detach();
            api = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the launch
        // intent.
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    SendAuth.Resp authResp = (SendAuth.Resp) resp;
                    // A null code is passed on as an empty string, so the manager never receives
                    // null.
                    QQWXLoginMgr.getInstance().setWxCode(authResp.errCode, authResp.code != null ? authResp.code : "");
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Response type 2 shows the share-cancelled toast, and any other type shows the
                // login-cancelled toast.
                if (2 == resp.getType()) {
                    ToastUtils2.show("取消分享");
                } else {
                    ToastUtils2.show("取消登录");
                }
                finish();
                break;
            // Other error codes, and an OK response that is not an auth result, do not call finish
            // in this method.
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing on every resume closes the activity even when no callback called finish.
        finish();
    }
}
