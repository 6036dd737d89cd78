package com.example.common_moudle.view;

import android.content.Context;

import com.example.mylibrary.view.SelectDialog;

/**
 * Explains a permission before the system asks for it; the listener hears whether the user went on.
 */
public class PermissionDialog {

    public interface PermissionDialogListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * type 2: storage (finding APK files); 6: photos and camera (picking images); 64: the list of
     * installed apps; 128: desktop shortcuts.
     */
    public static void showPermissionDialog(Context context, int type, PermissionDialogListener listener) {
        SelectDialog dialog = new SelectDialog(context);
        dialog.setTitleText("权限申请说明");
        dialog.setContent(type == 64 ? "添加应用需要读取本机的应用列表" : type == 2 ? "用于搜索本地App安装包"
                : type == 128 ? "创建桌面快捷方式需要快捷方式权限" : "选择图片需要访问相册和相机");
        dialog.setOnConfirmClickListener(v -> {
            dialog.dismiss();
            listener.onConfirm();
        });
        dialog.setOnCancelClickListener(v -> {
            dialog.dismiss();
            listener.onCancel();
        });
        // Back or a tap outside closes it as a cancel.
        dialog.setOnCancelListener(d -> listener.onCancel());
        dialog.show();
    }
}
