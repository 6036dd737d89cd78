/*
 * Bottom sheet for one AppState that shows its icon, name and a one-based number taken from
 * userId, and wires six buttons that each act and then dismiss the sheet. Rename and shortcut read
 * manageInfo and do nothing when it is null. Uninstall and stop post the whole AppState on
 * LiveEventBus keys for subscribers elsewhere to handle. Batch uninstall opens a common activity
 * hosting BatchDeleteFragment. Shortcut creation runs in the given lifecycle scope, and on failure
 * it offers a permission dialog whose confirm button opens system settings.
 */
package com.example.moudle_home.view

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import app.home.binding.VaOptionDialogBinding
import com.example.common_moudle.R
import com.example.mylibrary.view.ClickThrottle as ClickFilter
import com.example.common_moudle.view.PermissionDialog
import com.example.common_moudle.view.baseDialog.BottomDialogBase
import com.example.moudle_home.BatchDeleteFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.coroutines.launch
import me.kang.virtual.export.VirtualBoxCore
import app.model.AppState
import app.route.NavigationHelper

class VaDialog(
    val lifecycleScope: LifecycleCoroutineScope,
    val context: FragmentActivity,
    val app: AppState
) : BottomDialogBase<VaOptionDialogBinding>(context){
    override fun createViewBinding(): VaOptionDialogBinding {
        return VaOptionDialogBinding.inflate(layoutInflater)
    }

    override fun initView(viewBinding: VaOptionDialogBinding?) {
        viewBinding?.appImg?.setImageDrawable(app.manageInfo?.icon)
        viewBinding?.appName?.text = app.manageInfo?.name.toString()
        app.manageInfo?.userId?.let {
            // userId is zero-based here, so userId 0 is shown as "1"; nothing is set when
            // manageInfo or userId is null.
            viewBinding?.number?.text = (it + 1).toString()
        }
        viewBinding?.modifyName?.setOnClickListener {
            onRenameClick(it)
        }
        viewBinding?.deleteApp?.setOnClickListener {
            onUninstallClick(it)
        }
        viewBinding?.stopVaApp?.setOnClickListener {
            onStopClick(it)
        }
        viewBinding?.batchDeleteApp?.setOnClickListener {
            onBatchUninstallClick(it)
        }
        viewBinding?.close?.setOnClickListener {
            onCloseClick(it)
        }
        viewBinding?.createAppDesk?.setOnClickListener {
            onCreateShortcutClick(it)
        }
    }

    /**
     * 关闭弹窗
     */
    fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * 创建桌面快捷方式
     */
    fun onCreateShortcutClick(view: View) {
        val manageInfo = app.manageInfo ?: return
        lifecycleScope.launch {
            // With an empty alias, name "Foo" and userId 0 give "Foo1" plus the fixed suffix;
            // alias "Bar" with userId 2 gives "Bar3".
            val appName =
                if (manageInfo.appAlias.isNullOrEmpty()) "" + manageInfo.name + (manageInfo.userId + 1) + "分身"
                else manageInfo.appAlias.toString() + (manageInfo.userId + 1)

            val createSuccess =
                VirtualBoxCore.createShortcut(context, appName, manageInfo.pkgName, manageInfo.userId)
            // A false result is treated as missing shortcut permission, so the user is offered the
            // settings page instead.
            if (!createSuccess) {
                PermissionDialog.showPermissionDialog(
                    context,
                    128,
                    object : PermissionDialog.PermissionDialogListener {
                        override fun onConfirm() {
                            openAppSettings()
                        }

                        override fun onCancel() {
                        }
                    }
                )
            }
            // Runs inside the coroutine, so the sheet closes only after createShortcut returns,
            // and right after the permission dialog is shown on failure.
            dismiss()
        }
    }

    /**
     * 打开本应用的系统设置详情页
     */
    fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package URI names this host app, so settings open for the host rather than for the
        // cloned package.
        intent.data = Uri.fromParts("package", context.packageName, null)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * 修改分身名称
     */
    fun onRenameClick(view: View) {
        // Only rename passes through the click filter; a call it reports as fast returns without
        // opening anything.
        if (ClickFilter.getInstance().isFastClick()) return
        val app = app.manageInfo ?: return
        val appName =
            if (app.appAlias.isNullOrEmpty()) app.name.toString()
            else app.appAlias.toString()
        ModifyNameDialog(context, appName, app.pkgName, app.userId).show()
        dismiss()
    }

    /**
     * 卸载分身
     */
    fun onUninstallClick(view: View) {
        // Subscribers must use the same key string and the AppState type to receive this event.
        LiveEventBus.get<AppState>("uninstall_app").post(app)
        dismiss()
    }

    /**
     * 停止分身应用
     */
    fun onStopClick(view: View) {
        LiveEventBus.get<AppState>("stop_app").post(app)
        dismiss()
    }

    /**
     * 批量卸载
     */
    fun onBatchUninstallClick(view: View) {
        NavigationHelper.openCommonActivity(
            R.color.color_white,
            R.color.color_white,
            "批量卸载",
            BatchDeleteFragment()
        )
        dismiss()
    }
}
