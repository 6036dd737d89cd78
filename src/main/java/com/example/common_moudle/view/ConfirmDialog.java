package com.example.common_moudle.view;

import android.app.AlertDialog;
import android.content.Context;

import app.download.DownloadTaskInfo;
import common.SpeedUtils;

/**
 * Asks the user to confirm the download of an entry and shows itself when created. The answer
 * goes to the callback: true for confirm, false for cancel.
 */
public class ConfirmDialog {

    public interface Callback {
        void onResult(boolean confirmed);
    }

    public ConfirmDialog(Context context, DownloadTaskInfo entry, Callback callback) {
        new AlertDialog.Builder(context)
                .setTitle("下载确认")
                .setMessage("是否下载 " + entry.name + "（" + SpeedUtils.formatSize(entry.size) + "）？")
                .setPositiveButton("确定", (dialog, which) -> callback.onResult(true))
                .setNegativeButton("取消", (dialog, which) -> callback.onResult(false))
                .show();
    }
}
