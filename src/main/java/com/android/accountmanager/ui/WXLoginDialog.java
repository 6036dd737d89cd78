/*
 * Shows a scan-to-login dialog whose QR image and status text are updated from outside through
 * setQRCode, onScanSuccess and onScanFail. showDialog inflates the layout by resource name, stores
 * the views those methods change, and wires the back, customer-service, app-login and retry
 * buttons. setQRCode and onScanSuccess do nothing before showDialog has run, because they check
 * their view fields for null. Every dismiss reports a cancellation through
 * QQWXLoginMgr.failResult, and no flag suppresses it.
 */
package com.android.accountmanager.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.accountmanager.QQWXLoginMgr;
import com.android.accountmanager.WXLogin;
import com.android.accountmanager.api.ApiClient;
import com.android.accountmanager.listener.ApiCallBack;
import com.android.accountmanager.utils.Utils;
import com.android.accountmanager.utils.ResourceUtils;

public class WXLoginDialog extends Dialog {

    private TextView scan_status_tx;
    private ImageView wx_qrcode_img;
    private TextView reset_scan_tx;
    private FrameLayout qrcode_shade_layout;
    private TextView qrcode_desc_layout;
    private TextView kkk_loading_message;

    public WXLoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Does nothing while the QR image is hidden, so a status word appears only over a code that is
     * being shown.
     */
    private void setQRCodeStatus(String desc) {
        if (wx_qrcode_img.getVisibility() == View.VISIBLE) {
            qrcode_shade_layout.setVisibility(View.VISIBLE);
            qrcode_desc_layout.setText(desc);
        }
    }

    @Override
    public void dismiss() {
        QQWXLoginMgr.getInstance().failResult("取消微信登录");
        super.dismiss();
    }

    /**
     * Maps negative error codes to a status message, and the retry link is shown in every case.
     * Codes -4 and -5 also cover the code with a shade. Code -6 uses the caller's desc unless it
     * is null or empty, and any unlisted code keeps the unknown-error text. For example,
     * onScanFail(-6, null) shows the server-data failure text.
     */
    public void onScanFail(int error, String desc) {
        reset_scan_tx.setVisibility(View.VISIBLE);
        String tips = "未知错误";
        switch (error) {
            case -2:
                tips = "二维码生成失败，网络错误";
                break;
            case -4:
                setQRCodeStatus("已失效");
                tips = "授权取消，二维码已失效";
                break;
            case -3:
                tips = "二维码生成失败，json解码失败";
                break;
            case -5:
                setQRCodeStatus("已过期");
                tips = "二维码已过期";
                break;
            case -1:
                tips = "二维码生成失败，一般错误";
                break;
            case -6:
                if (desc == null || desc.equals("")) {
                    tips = "获取服务器数据失败";
                } else {
                    tips = desc;
                }
                break;
        }
        if (scan_status_tx != null)
            scan_status_tx.setText(tips);
    }

    /**
     * Shades the code as scanned and asks the user to approve the login. It is skipped if
     * showDialog has not run.
     */
    public void onScanSuccess() {
        if (scan_status_tx != null) {
            setQRCodeStatus("扫码成功");
            scan_status_tx.setText("请同意授权登录");
        }
    }

    /**
     * Shows the image and hides any shade left by an earlier failure or scan, then decodes the
     * bytes. decodeByteArray returns null for data it cannot decode, which clears the image, and a
     * null array throws at bytes.length.
     */
    public void setQRCode(byte[] bytes) {
        if (wx_qrcode_img != null) {
            wx_qrcode_img.setVisibility(View.VISIBLE);
            qrcode_shade_layout.setVisibility(View.INVISIBLE);
            scan_status_tx.setText("使用  “手机微信”  扫码登录");
            Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            wx_qrcode_img.setImageBitmap(bmp);
        }
    }

    public void showDialog(Context context) {
        View dialogLayout =
                LayoutInflater.from(context).inflate(ResourceUtils.getResourceId(context, "layout", "ld_wx_login_dialog_layout"), null);
        ResourceUtils.findViewByName(context, "back_tv", dialogLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXLoginDialog.this.dismiss();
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
        // Hosts with either of these package names hide the customer-service entry, keeping its
        // space in the layout.
        String packageName = QQWXLoginMgr.getInstance().getPackageName();
        if (packageName.equals("com.ld.dianquan") || packageName.equals("com.ld.xdcloudphone")) {
            contact_service_view.setVisibility(View.INVISIBLE);
        }
        wx_qrcode_img = (ImageView) ResourceUtils.findViewByName(context, "wx_qrcode_img", dialogLayout);
        scan_status_tx = (TextView) ResourceUtils.findViewByName(context, "scan_status_tx", dialogLayout);
        reset_scan_tx = (TextView) ResourceUtils.findViewByName(context, "reset_scan_tx", dialogLayout);
        qrcode_shade_layout = (FrameLayout) ResourceUtils.findViewByName(context, "qrcode_shade_layout", dialogLayout);
        qrcode_desc_layout = (TextView) ResourceUtils.findViewByName(context, "qrcode_desc_layout", dialogLayout);
        kkk_loading_message = (TextView) ResourceUtils.findViewByName(context, "kkk_loading_message", dialogLayout);
        kkk_loading_message.setText("正在登录中...");
        Button app_login_btn = (Button) ResourceUtils.findViewByName(context, "app_login_btn", dialogLayout);
        app_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This broadcast carries no extra and does not close the dialog, so the dialog
                // stays open and still reports a cancel when it is closed later.
                Intent intent = new Intent();
                intent.setAction("com.ld.sdk.start.wx");
                intent.setPackage(QQWXLoginMgr.getInstance().getPackageName());
                context.sendBroadcast(intent);
            }
        });
        // This check reads the dialog context's own package name, while the next reads the
        // manager's. Each one sets white text and its own background.
        if (context.getPackageName().equals("com.ld.xdcloudphone")) {
            app_login_btn.setTextColor(Color.parseColor("#FFFFFF"));
            app_login_btn.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "ld_login_dialog_btn_selector_xdy"));
        }
        if (QQWXLoginMgr.getInstance().getPackageName().equals("com.ld.apyun")) {
            app_login_btn.setTextColor(Color.parseColor("#FFFFFF"));
            app_login_btn.setBackgroundResource(ResourceUtils.getResourceId(context, "drawable", "ld_login_dialog_btn_selector_lgy"));
        }
        // Retry hides itself, shows a generating message and asks WXLogin for a new scan login.
        // The shade then shows a refreshing word, which setQRCode hides when a new image arrives.
        reset_scan_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset_scan_tx.setVisibility(View.GONE);
                scan_status_tx.setText("正在生成二维码...");
                WXLogin.getInstance().weChatScanLogin(getContext());
                setQRCodeStatus("正在刷新");
            }
        });
        // Outside touches are ignored, so closing goes through dismiss, which reports the cancel.
        this.setCanceledOnTouchOutside(false);
        this.setContentView(dialogLayout);
        this.show();
    }
}
