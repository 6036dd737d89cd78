/*
 * Runs QQ login through the Tencent SDK from one shared instance. login chooses between a QR
 * dialog, a forced QR login and a normal login, and onLogin creates the Tencent instance and
 * starts authorisation with mIUiListener. That listener stores the returned openid and token,
 * fetches the user profile, then fetches the union id, and reports the union id, nickname and
 * avatar URL to QQWXLoginMgr. Each cancel or error along this chain ends in failResult. mContext
 * is set only in login, and mTencent only in onLogin, yet both are used by the later callbacks.
 */
package com.android.accountmanager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.accountmanager.entity.QQUserInfoResult;
import com.android.accountmanager.ui.QQLoginDialog;
import com.android.accountmanager.utils.ResourceUtils;
import com.android.accountmanager.utils.Utils;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class QQLogin {

    private static QQLogin mInstance;
    private static final Object mSyncObj = new Object();
    private Context mContext;
    private Tencent mTencent;
    private QQLoginDialog qqLoginDialog1;

    /**
     * Receives the authorisation result, both from mTencent.login and from
     * LoginActivity.onActivityResult through Tencent.onActivityResultData.
     */
    public IUiListener mIUiListener = new IUiListener() {
        @Override
        public void onComplete(Object object) {
            try {
                JSONObject response = (JSONObject) object;
                String openid = response.optString("openid");
                // optString returns an empty string for a missing key, so the empty check is what
                // catches a missing openid. mTencent is still null if onLogin never ran.
                if (openid == null || openid.equals("") || mTencent == null) {
                    QQWXLoginMgr.getInstance().failResult("获取信息失败");
                    return;
                }

                String accessToken = response.optString("access_token");
                String expires = response.optString("expires_in");
                mTencent.setOpenId(openid);
                mTencent.setAccessToken(accessToken, expires);
                QQToken qqToken = mTencent.getQQToken();
                UserInfo info = new UserInfo(mContext, qqToken);
                info.getUserInfo(new IUiListener() {

                    @Override
                    public void onComplete(Object o) {
                        QQUserInfoResult result = QQUserInfoResult.parseJson(o.toString());
                        // If the profile JSON carries a token, an expiry and an openid, all
                        // non-empty, they are copied again; otherwise the values from the
                        // authorisation response stay.
                        initOpenidAndToken((JSONObject) o);
                        getLoginStatus(result.nickname, result.figureurl_qq, result.gender);
                    }

                    @Override
                    public void onCancel() {
                        QQWXLoginMgr.getInstance().failResult("登录取消");
                    }

                    @Override
                    public void onError(UiError error) {
                        QQWXLoginMgr.getInstance().failResult(error.errorMessage);
                    }

                    @Override
                    public void onWarning(int arg0) {
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel() {
            QQWXLoginMgr.getInstance().failResult("授权取消");
        }

        @Override
        public void onError(UiError error) {
            // Any SDK error at this step reports a fixed message instead of error.errorMessage.
            QQWXLoginMgr.getInstance().failResult("授权失败");
        }

        @Override
        public void onWarning(int arg0) {

        }
    };

    /**
     * The comparison is lexicographic on strings, not numeric: "03800000" passes and "03720000"
     * fails. An empty property also fails.
     */
    private boolean checkVersion() {
        String version = getProperty("phone.version");
        return version != null && !version.equals("") && version.compareTo("03730000") >= 0;
    }

    private String getAppId(Context context) {
        return Utils.getMetaData(context, "QQAPPID");
    }

    public static QQLogin getInstance() {
        synchronized (mSyncObj) {
            if (mInstance == null) {
                mInstance = new QQLogin();
            }
        }
        return mInstance;
    }

    private void getLoginStatus(String nickName, String urlQq, String gender) {
        UnionInfo info = new UnionInfo(mContext, mTencent.getQQToken());
        info.getUnionId(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (response != null) {
                    JSONObject jsonObject = (JSONObject) response;
                    try {
                        String openId = jsonObject.getString("unionid");
                        // The union id, not the openid, is what gets reported as the user id. A
                        // missing "unionid" key throws and ends in failResult.
                        QQWXLoginMgr.getInstance().loginResult(openId, nickName, urlQq);
                    } catch (Exception e) {
                        QQWXLoginMgr.getInstance().failResult("用户ID获取失败，请重新登录");
                    }
                } else {
                    QQWXLoginMgr.getInstance().failResult("用户ID获取失败，请重新登录");
                }

            }

            @Override
            public void onCancel() {
                QQWXLoginMgr.getInstance().failResult("用户ID获取失败，请重新登录");
            }

            @Override
            public void onError(UiError uiError) {
                QQWXLoginMgr.getInstance().failResult(uiError.errorMessage);
            }

            @Override
            public void onWarning(int i) {
            }
        });
    }

    //获取手机版本号
    private String getProperty(String key) {
        String value = "";
        try {
            // Reads a system property by calling android.os.SystemProperties.get(String) through
            // reflection. Any failure other than IllegalArgumentException leaves the result as an
            // empty string.
            ClassLoader cl = mContext.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            Method method = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(key);
            // get is static, so invoke ignores the Class object passed as the receiver.
            value = (String) method.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
        return value;
    }

    private void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
            String expires = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
            String openId = jsonObject.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearDialog() {
        if (qqLoginDialog1 != null && qqLoginDialog1.isShowing()) {
            qqLoginDialog1.dismiss();
        }
    }

    public void login(Activity activity, boolean isEmulator) {
        mContext = activity.getApplicationContext();
        if (isEmulator) {
            String packageName = mContext.getPackageName();
            // For this one host package with a version below the threshold, no dialog is shown and
            // QQ login starts with QR mode forced.
            if (packageName.equals("com.android.flysilkworm") && !checkVersion()) {
                onLogin(activity, true);
                return;
            }
            // Other emulator cases show QQLoginDialog. It is kept in qqLoginDialog1 so that
            // clearDialog can dismiss it later.
            qqLoginDialog1 = new QQLoginDialog(activity, ResourceUtils.getResourceId(mContext, "style", "WXScanDialog"));
            qqLoginDialog1.showDialog(mContext);
        } else {
            onLogin(activity, false);
        }
    }

    public void onLogin(Activity activity, boolean isQRDevice) {
        Context mContext = activity.getApplicationContext();
        // Stores the QR choice in the activity's intent under the SDK's force-QR key, and the same
        // flag is also passed to login below.
        activity.getIntent().putExtra(Tencent.KEY_FORCE_QR_LOGIN, isQRDevice);
        mTencent = Tencent.createInstance(getAppId(mContext), mContext);
        // Logs out any session the SDK instance holds before starting a fresh authorisation with
        // scope "all".
        mTencent.logout(mContext);
        mTencent.login(activity, "all", mIUiListener, isQRDevice);
    }

}
