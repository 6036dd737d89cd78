/*
 * Drives the login screen inside LoginActivity. Its constructor reads the login type from
 * QQWXLoginMgr at once. On a real device it shows the loading layout with a close button, then
 * starts QQ login through QQLogin or WeChat login through WXLogin, falling back to a QR scan where
 * needed. detach stops the loading animation, and LoginReceiver feeds WeChat app results and a
 * hide-layout request back into this flow.
 */
package com.android.accountmanager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.accountmanager.api.DeviceInfo;
import com.android.accountmanager.utils.ResourceUtils;

public class QQWXLogin {

    private AnimationDrawable mAnimationDrawable;
    /**
     * Broadcast action that makes LoginReceiver hide activity_layout.
     */
    public static final String HIDE_LAYOUT_ACTION = "hide_activity_layout";
    /**
     * Broadcast action carrying the WeChat app's error code and auth code, which LoginReceiver
     * reads.
     */
    public static final String WX_APP_CODE_ACTION = "wx_app_empower_code";

    private FrameLayout activity_layout;

    public QQWXLogin(Activity activity) {
        onLogin(activity);
    }

    private void loadLayout(Activity activity) {
        int layoutID = ResourceUtils.getResourceId(activity, "layout", "ld_login_activity_layout");
        activity.setContentView(layoutID);
        Window window = activity.getWindow();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        window.setLayout(-1, -1);
        activity_layout = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "activity_layout"));
        TextView textView = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "close"));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the cancel first, so the caller is told even though the activity is
                // finished directly here.
                QQWXLoginMgr.getInstance().failResult("取消登录");
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        //设置动画
        ImageView imageView = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "loading_img"));
        // The loading image's drawable must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
        mAnimationDrawable.start();
        // Some host packages hide the logo or swap its image; all others keep the layout's
        // default.
        String packageName = QQWXLoginMgr.getInstance().getPackageName();
        if (packageName.equals("com.ld.xdcloudphone")) {
            View logoView = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "ld_logo"));
            logoView.setVisibility(View.GONE);
        }
        if (packageName.equals("com.ld.dianquan")) {
            ImageView logo = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "ld_logo"));
            logo.setImageResource(ResourceUtils.getResourceId(activity, "drawable", "ld_yun_phone_logo"));
        }
        if (packageName.equals("com.ld.apyun")) {
            ImageView logo = activity.findViewById(ResourceUtils.getResourceId(activity, "id", "ld_logo"));
            logo.setImageResource(ResourceUtils.getResourceId(activity, "drawable", "ld_leiguoyun_logo"));
        }
    }

    private void onLogin(Activity activity) {
        String loginType = QQWXLoginMgr.getInstance().getLoginType();
        boolean isEmulator = DeviceInfo.isEmulator();
        // On an emulator no content view is set, so only the dialogs opened below are visible.
        if (!isEmulator) {
            loadLayout(activity);
        }
        // With no login type, no login starts and no result is reported.
        if (loginType == null || loginType.equals("")) return;
        if (loginType.equals(QQWXLoginMgr.QQ_LOGIN)) {
            QQLogin.getInstance().login(activity, isEmulator);
        } else if (loginType.equals(QQWXLoginMgr.WX_LOGIN)) {
            if (isEmulator) {
                WXLogin.getInstance().weChatScanLogin(activity);
            } else {
                // WXLogin returns false when WeChat is not installed. Only one host package then
                // falls back to the scan dialog; all others fail with a not-installed message.
                boolean flag = WXLogin.getInstance().WXLogin(activity);
                if (!flag) {
                    String packageName = QQWXLoginMgr.getInstance().getPackageName();
                    if (packageName != null && packageName.equals("com.ld.apyun")) {
                        WXLogin.getInstance().weChatScanLogin(activity);
                    } else {
                        QQWXLoginMgr.getInstance().failResult("未安装微信");
                    }
                }
            }
        }
    }

    public void detach() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
            mAnimationDrawable = null;
        }
    }

    public class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) return;
            if (intent.getAction().equals(WX_APP_CODE_ACTION)) {
                // A missing err_code reads as -10. startWXAppResult treats that as neither success
                // nor a known code, so it fails with its default timeout message.
                int errCode = intent.getIntExtra("err_code", -10);
                String wxCode = intent.getStringExtra("wx_code");
                WXLogin.getInstance().startWXAppResult(errCode, wxCode);
            } else if (intent.getAction().equals(HIDE_LAYOUT_ACTION)) {
                if (activity_layout != null) {
                    activity_layout.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
