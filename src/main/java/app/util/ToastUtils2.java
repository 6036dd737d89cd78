package app.util;

import app.common.ToastHelper;

/**
 * Shows a message to the user (the login helper's and the WeChat callback's toasts).
 */
public class ToastUtils2 {
    public static void show(String message) {
        ToastHelper.showLongToast(message);
    }
}
