/*
 * Shows a dialog with two login buttons, and each button broadcasts a start request to the package
 * reported by QQWXLoginMgr. Closing the dialog any other way reports a cancellation to that
 * manager. showDialog must run first: it inflates the layout by resource name, wires the back,
 * customer-service and login buttons, and fills the fields that startAnimation and stopAnimation
 * later use. The isCallback flag is shared by userClickLogin and dismiss and decides whether a
 * close counts as a cancel.
 */
package com.android.accountmanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.accountmanager.QQWXLoginMgr;
import com.android.accountmanager.api.ApiClient;
import com.android.accountmanager.listener.ApiCallBack;
import com.android.accountmanager.utils.Utils;
import com.android.accountmanager.utils.ResourceUtils;

public class QQLoginDialog extends Dialog {

    private TextView kkk_loading_message;
    private AnimationDrawable animationDrawable;
    /**
     * Starts true and is cleared only by userClickLogin; nothing sets it back, so every later
     * dismiss skips the failure report.
     */
    private boolean isCallback = true;
    private LinearLayout login_loading_layout;
    private LinearLayout login_layout;

    public QQLoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * setPackage limits the broadcast to the manager's package, and isQRCode tells the receiver
     * which button was pressed. isCallback is cleared before dismiss so that this close is not
     * reported as a cancel.
     */
    private void userClickLogin(boolean isQRCode) {
        Intent intent = new Intent();
        intent.setAction("com.ld.sdk.start.qq");
        intent.setPackage(QQWXLoginMgr.getInstance().getPackageName());
        intent.putExtra("isQRCode", isQRCode);
        getContext().sendBroadcast(intent);

        isCallback = false;
        this.dismiss();
    }

    @Override
    public void dismiss() {
        if (isCallback) {
            QQWXLoginMgr.getInstance().failResult("取消QQ登录");
        }
        super.dismiss();
    }

    public void showDialog(Context context) {
        View dialogLayout =
                LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "ld_qq_login_dialog_layout"), null);
        ResourceUtils.findViewByName(context, "back_tv", dialogLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QQLoginDialog.this.dismiss();
            }
        });
        View contact_service_view = ResourceUtils.findViewByName(context, "contact_service_view", dialogLayout);
        contact_service_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.getInstance().getKeFuUrl(new ApiCallBack() {
                    @Override
                    public void onFinish(String result) {
                        Utils.intentBrowser(context, "2", result);
                    }
                });
            }
        });
        // Hosts with either of these package names hide the customer-service entry; INVISIBLE
        // keeps its space in the layout.
        String packageName = QQWXLoginMgr.getInstance().getPackageName();
        if (packageName.equals("com.ld.dianquan") || packageName.equals("com.ld.xdcloudphone")) {
            contact_service_view.setVisibility(View.INVISIBLE);
        }
        login_loading_layout = (LinearLayout) ResourceUtils.findViewByName(context, "login_loading_layout", dialogLayout);
        login_layout = (LinearLayout) ResourceUtils.findViewByName(context, "login_layout", dialogLayout);
        kkk_loading_message = (TextView) ResourceUtils.findViewByName(context, "kkk_loading_message", dialogLayout);
        kkk_loading_message.setText("正在登录中...");
        ImageView kkk_loading_img = (ImageView) ResourceUtils.findViewByName(context, "kkk_loading_img", dialogLayout);
        // The cast requires the image's drawable to be an AnimationDrawable. startAnimation and
        // stopAnimation still guard against a null drawable.
        animationDrawable = (AnimationDrawable) kkk_loading_img.getDrawable();
        Button qq_app_login_btn = (Button) ResourceUtils.findViewByName(context, "qq_app_login_btn", dialogLayout);
        qq_app_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClickLogin(false);
            }
        });
        // Two host packages get white text and their own background on this button; the scan
        // button keeps its layout styling.
        if (QQWXLoginMgr.getInstance().getPackageName().equals("com.ld.xdcloudphone")) {
            qq_app_login_btn.setTextColor(Color.parseColor("#FFFFFF"));
            qq_app_login_btn.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "ld_login_dialog_btn_selector_xdy"));
        }
        if (QQWXLoginMgr.getInstance().getPackageName().equals("com.ld.apyun")) {
            qq_app_login_btn.setTextColor(Color.parseColor("#FFFFFF"));
            qq_app_login_btn.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "ld_login_dialog_btn_selector_lgy"));
        }
        View qq_scan_login_btn = ResourceUtils.findViewByName(context, "qq_scan_login_btn", dialogLayout);
        qq_scan_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClickLogin(true);
            }
        });
        // Outside touches are ignored, so closing goes through the overridden dismiss and its
        // cancel check.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(dialogLayout);
        this.show();
    }


    /**
     * Replaces the button area with the loading area and starts the frame animation unless it is
     * already running. The layout fields are null until showDialog has run.
     */
    public void startAnimation() {
        login_layout.setVisibility(View.INVISIBLE);
        login_loading_layout.setVisibility(View.VISIBLE);
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * Stops the animation and closes the dialog. The close is reported as a cancel unless a login
     * button was pressed earlier.
     */
    public void stopAnimation() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        this.dismiss();
    }

}
