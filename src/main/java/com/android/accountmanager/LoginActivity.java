/*
 * Hosts the QQ and WeChat login flow in one activity. onCreate builds a QQWXLogin, whose
 * constructor loads the layout and starts the login type chosen in QQWXLoginMgr. It then registers
 * a receiver that either finishes the activity or starts a WeChat or QQ login when a broadcast
 * arrives. QQ results return through onActivityResult, and onDestroy releases the WeChat OAuth
 * session, the dialogs, the receiver and the animation.
 */
package com.android.accountmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;

public class LoginActivity extends Activity {
    private FinishBroadcastReceiver mFinishBroadcastReceiver;
    private QQWXLogin mQQWXLogin;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QQ login results are forwarded here. The Tencent SDK then calls QQLogin's listener,
        // which drives the rest of the QQ flow.
        if (requestCode == Constants.REQUEST_LOGIN) {
            Tencent.onActivityResultData(requestCode, resultCode, data, QQLogin.getInstance().mIUiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back does not finish the activity directly. failResult
        // broadcasts the finish action, and the receiver below turns that into finish().
        QQWXLoginMgr.getInstance().failResult("取消登录");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        // This must run before setContentView, which happens inside the QQWXLogin constructor on
        // the next line.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mQQWXLogin = new QQWXLogin(this);
        mFinishBroadcastReceiver = new FinishBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ld.sdk.finish.activity");
        filter.addAction("com.ld.sdk.start.wx");
        filter.addAction("com.ld.sdk.start.qq");
        // From API 34 a context-registered receiver must declare whether it is exported. Here it
        // is registered as not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(mFinishBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mFinishBroadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        WXLogin.getInstance().detach();
        QQLogin.getInstance().clearDialog();
        WXLogin.getInstance().closeDialog();
        if (mFinishBroadcastReceiver != null) unregisterReceiver(mFinishBroadcastReceiver);
        if (mQQWXLogin != null) {
            mQQWXLogin.detach();
            mQQWXLogin = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public class FinishBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) return;

            if (action.equals("com.ld.sdk.finish.activity")) {
                finish();
            } else if (action.equals("com.ld.sdk.start.wx")) {
                WXLogin.getInstance().WXLogin(LoginActivity.this);
            } else if (action.equals("com.ld.sdk.start.qq")) {
                // A missing extra defaults to false, which starts the regular QQ login without QR
                // mode.
                boolean isQRCode = intent.getBooleanExtra("isQRCode", false);
                QQLogin.getInstance().onLogin(LoginActivity.this, isQRCode);
            }
        }
    }

}
