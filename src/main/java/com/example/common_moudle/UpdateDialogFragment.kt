/*
 * Shows an update offer built from the UpdateRsp in its arguments. Confirm starts a download whose
 * listener drives the progress bar, hands the finished APK to the installer, and re-enables
 * confirm on error. A companion flag, set in onStart and cleared in onDismiss, records whether an
 * update dialog is showing.
 */
package com.example.common_moudle

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.example.common_moudle.bean.UpdateRsp
import com.example.common_moudle.util.ApkInstallManager
import com.ld.base.arch.utils.ToastUtils2
import common.SpeedUtils
import download.DownloadListener
import download.DownloadTask
import download.Downloader

/**
 * Offers a newer app version (arguments key "update", an UpdateRsp); "update" downloads the APK
 * through the app's downloader and hands it to the installer. A forced update cannot be dismissed.
 */
class UpdateDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_update, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The bundle from newInstance must hold the UpdateRsp under "update": without arguments
        // requireArguments throws, and a missing key fails the non-null cast.
        val rsp = requireArguments().getSerializable("update") as UpdateRsp
        isCancelable = !rsp.isForceUpdate
        view.findViewById<TextView>(R.id.tv_update_title).text = "发现新版本 V${rsp.versionName}"
        view.findViewById<TextView>(R.id.tv_update_desc).text = rsp.description
        val cancel = view.findViewById<Button>(R.id.btn_update_cancel)
        cancel.visibility = if (rsp.isForceUpdate) View.GONE else View.VISIBLE
        cancel.setOnClickListener { dismiss() }
        val confirm = view.findViewById<Button>(R.id.btn_update_confirm)
        confirm.setOnClickListener {
            // Disabling first keeps a second tap from starting a second download; only the error
            // callback enables it again.
            confirm.isEnabled = false
            download(rsp, view.findViewById(R.id.pb_update))
        }
    }

    private fun download(rsp: UpdateRsp, progressBar: ProgressBar) {
        val context = requireContext().applicationContext
        progressBar.visibility = View.VISIBLE
        // No separator is added between the storage path and the name; e.g. package com.x at
        // version 2.1 ends in com.x_2.1.apk.
        val path = SpeedUtils.getStoragePath(context, "update") + rsp.packageName + "_" + rsp.versionName + ".apk"
        Downloader.getInstance().create(rsp.downloadUrl).setPath(path).setListener(object : DownloadListener() {
            override fun progress(task: DownloadTask, soFarBytes: Int, totalBytes: Int) {
                // Long arithmetic keeps soFarBytes * 100 from overflowing Int above about 21 MB:
                // 5,000,000 of 10,000,000 bytes gives 50. A total of 0 or less leaves the bar as
                // it is.
                if (totalBytes > 0) progressBar.progress = (soFarBytes * 100L / totalBytes).toInt()
            }

            override fun completed(task: DownloadTask) {
                progressBar.progress = 100
                ApkInstallManager.getInstance().installApk(context, rsp.packageName, task.targetFilePath)
                // A forced update stays open after the APK is handed over; isAdded skips a
                // fragment no longer attached, and the state-loss variant still dismisses after
                // onSaveInstanceState.
                if (!rsp.isForceUpdate && isAdded) dismissAllowingStateLoss()
            }

            override fun error(task: DownloadTask, e: Throwable) {
                ToastUtils2.showText("下载失败：" + e.message)
                // view is null once the fragment's view is destroyed, so the safe calls skip
                // re-enabling.
                if (isAdded) view?.findViewById<Button>(R.id.btn_update_confirm)?.isEnabled = true
            }
        }).start()
    }

    override fun onStart() {
        super.onStart()
        isShown = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        isShown = false
    }

    companion object {
        /**
         * One flag for all instances, read without an instance through the companion.
         */
        @JvmStatic
        var isShown = false

        @JvmStatic
        fun newInstance(bundle: Bundle): UpdateDialogFragment =
            UpdateDialogFragment().apply { arguments = bundle }
    }
}
