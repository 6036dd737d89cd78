/*
 * Runs WeChat login from one shared instance. With the WeChat app, it sends an auth request whose
 * result comes back through startWXAppResult. Otherwise weChatScanLogin shows a QR dialog, fetches
 * an SDK ticket through ApiClient, signs it and starts the OpenSDK QR authorisation, updating the
 * dialog as the code is fetched and scanned. Each path ends either in getLoginState, which reports
 * the auth code to QQWXLoginMgr as the user id, or in a failure.
 */
package com.android.accountmanager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.accountmanager.api.ApiClient;
import com.android.accountmanager.api.DeviceInfo;
import com.android.accountmanager.entity.WeChatTokenResult;
import com.android.accountmanager.listener.ApiCallBack;
import com.android.accountmanager.ui.WXLoginDialog;
import com.android.accountmanager.utils.EncryptUtil;
import com.android.accountmanager.utils.ResourceUtils;
import com.android.accountmanager.utils.Utils;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;
import java.util.Set;

public class WXLogin {

    private IDiffDevOAuth iDiffDevOAuth;
    private WXLoginDialog scanDialog;
    /**
     * Cached app id, read lazily from meta-data by getWeChatID.
     */
    private String wechatId;
    private static WXLogin mInstance;
    private static final Object mSyncObj = new Object();

    public static WXLogin getInstance() {
        synchronized (mSyncObj) {
            if (mInstance == null) {
                mInstance = new WXLogin();
            }
        }
        return mInstance;
    }

    // 获取签名
    private String getSignature(Map<String, String> params) {
        // Sorts the keys and joins the key=value pairs with "&", then hashes the result with
        // EncryptUtil.encryptToSHA. For example, {timestamp=5, appid=a} becomes
        // "appid=a&timestamp=5". Sorting makes the signature independent of HashMap order.
        Set<String> keysSet = params.keySet();
        List<String> keyList = new ArrayList<>(keysSet);
        Collections.sort(keyList);
        StringBuilder authInfo = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            String key = keyList.get(i);
            if (i == 0) {
                authInfo.append(key).append("=").append(params.get(key));
            } else {
                authInfo.append("&").append(key).append("=").append(params.get(key));
            }
        }
        return EncryptUtil.encryptToSHA(authInfo.toString());
    }

    /*
     * 获取微信登录code
     */
    private void onLogin(String ticket) {
        iDiffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        SecureRandom rd = new SecureRandom();
        // The nonce and timestamp built here are both signed and passed to auth, so the same
        // values must be used in both places.
        String nonce = EncryptUtil.StringInMd5(getWeChatID() + rd.nextLong() + rd.nextLong() + System.currentTimeMillis());
        String currentTime = String.valueOf(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("appid", getWeChatID());
        map.put("noncestr", nonce);
        map.put("sdk_ticket", ticket);
        map.put("timestamp", currentTime);
        String signature = getSignature(map);
        // Stops any earlier authorisation on this object before a new one starts.
        iDiffDevOAuth.stopAuth();
        iDiffDevOAuth.auth(getWeChatID(), "snsapi_userinfo", nonce, currentTime, signature, new OAuthListener() {
            @Override
            public void onAuthFinish(OAuthErrCode oAuthErrCode, String authCode) {
                // Code 0 sends the auth code straight to getLoginState. Other codes are only shown
                // in the dialog, and failResult is not called.
                if (oAuthErrCode.getCode() == 0) {
                    getLoginState(authCode);
                } else {
                    if (scanDialog != null && scanDialog.isShowing()) {
                        scanDialog.onScanFail(oAuthErrCode.getCode(), "");
                    }
                }
            }

            @Override
            public void onAuthGotQrcode(String s, byte[] bytes) {
                // Each of these callbacks touches the dialog only while it is showing, and is
                // ignored once the dialog has been dismissed.
                if (scanDialog != null && scanDialog.isShowing()) {
                    scanDialog.setQRCode(bytes);
                }
            }

            @Override
            public void onQrcodeScanned() {
                if (scanDialog != null && scanDialog.isShowing()) {
                    scanDialog.onScanSuccess();
                }
            }
        });
    }

    private void weChatScan(String json) {
        WeChatTokenResult result = WeChatTokenResult.parseJson(json);
        int code = result.code;
        // Both 200 and 100 count as success, with msg holding the SDK ticket. Any other code shows
        // failure -6 in the dialog.
        if (code == 200 || code == 100) {
            onLogin(result.msg);
        } else {
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.onScanFail(-6, "");
            }
        }
    }

    /*
     * 微信登录
     */
    public boolean WXLogin(Activity activity) {
        // The request is sent before the install check. The method returns false whenever WeChat
        // is missing.
        Log.d("LoginTest", "getWeChatID() = " + getWeChatID());
        IWXAPI api = WXAPIFactory.createWXAPI(activity, getWeChatID(), true);
        api.registerApp(getWeChatID());
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "ld_sdk_login";
        api.sendReq(req);
        boolean isInstall = api.isWXAppInstalled();
        if (!isInstall) {
            Toast toast = Toast.makeText(activity, "未安装微信，请使用扫码登录", Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        return true;
    }

    public void closeDialog() {
        if (scanDialog != null && scanDialog.isShowing()) {
            scanDialog.dismiss();
        }
    }

    public void detach() {
        // Called from LoginActivity.onDestroy to drop the listeners and detach the QR
        // authorisation object.
        if (iDiffDevOAuth != null) {
            iDiffDevOAuth.removeAllListeners();
            iDiffDevOAuth.detach();
        }
    }

    public void getLoginState(String code) {
        // The auth code is passed in the openId slot, with an empty nickname and an empty avatar.
        QQWXLoginMgr.getInstance().loginResult(code, "", "");
    }

    public String getWeChatID() {
        // Reads the meta-data through QQWXLoginMgr's context, so QQWXLoginMgr.onLogin must have
        // run first. An empty value is read again on the next call.
        if (wechatId == null || wechatId.equals("")) {
            wechatId = Utils.getMetaData(QQWXLoginMgr.getInstance().getContext(), "WECHATAPPID");
        }
        return wechatId;
    }

    public void startWXAppResult(int code, String wxCode) {
        // 0 is success. -4 and -2 get specific messages, and every other code, such as -10, falls
        // back to the timeout message.
        if (code == 0) {
            getLoginState(wxCode);
        } else {
            String errorMsg = "网络超时";
            switch (code) {
                case -4:
                    errorMsg = "发送被拒绝";
                    break;
                case -2:
                    errorMsg = "授权取消";
                    break;
            }
            QQWXLoginMgr.getInstance().failResult(errorMsg);
        }
    }

    public void weChatScanLogin(Context context) {
        // A dialog that is already showing is reused; a new one is created only when none exists
        // or the old one was dismissed. A scan token is requested on every call.
        if (scanDialog == null || !scanDialog.isShowing()) {
            scanDialog = new WXLoginDialog(context, ResourceUtils.getResourceId(context, "style", "WXScanDialog"));
            scanDialog.showDialog(context);
        }
        ApiClient.getInstance().getWxScanToken(getWeChatID(), new ApiCallBack() {
            @Override
            public void onFinish(String result) {
                weChatScan(result);
            }
        });
    }

}
