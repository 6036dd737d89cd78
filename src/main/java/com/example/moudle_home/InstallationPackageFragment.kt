/*
 * Lists local APK files and installs a chosen one into VirtualBoxCore. lazyLoad checks storage
 * access (MANAGE_EXTERNAL_STORAGE on Android 11 and up, READ_MEDIA_VIDEO below). It then fills the
 * list from UploadFileCache, or, on the first load, from viewModel.loadApk(), whose result arrives
 * through apkListLive and is written back into the cache. A Pair of count and file on the
 * "va_installation_package_app" event installs that file count times. A denied permission shows a
 * settings row, and awaitingSettingsReturn lets onResume ask again after the user comes back from
 * app settings.
 */
package com.example.moudle_home

import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.common.ToastHelper
import app.home.binding.FragmentInstallationPackageBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.common_moudle.bean.UploadFileInfo
import com.example.mylibrary.view.ClickThrottle as ClickFilter
import com.example.common_moudle.view.PermissionDialog
import com.example.mylibrary.view.SelectDialog
import com.example.moudle_home.adapter.InstallationPackageAdapter
import com.example.moudle_home.view.BatchInstallationPackageVaDialog
import com.example.moudle_home.viewmodel.InstallationPackageViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingLazyFragment
import com.ld.ldva_ui.dialog.NormalAlertDialog
import com.ld.lib_analytics.utils.LdAnalyticsUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.kang.engine.setGone
import me.kang.engine.setVisible
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallOptions
import java.io.File

/**
 * Registers the fragment with ARouter under this path so other modules can open it without a
 * direct class reference.
 */
@Route(path = "/module_home/install_package")
class InstallationPackageFragment : ViewBindingLazyFragment<InstallationPackageViewModel, FragmentInstallationPackageBinding>(FragmentInstallationPackageBinding::inflate) {

    /**
     * Blocks a second permission dialog while one is open; set when shown and cleared by either of
     * its buttons.
     */
    private var permissionDialogShowing = false
    /**
     * Set just before opening app settings; onResume reads and clears it so the permission request
     * repeats once on return.
     */
    var awaitingSettingsReturn = false

    /**
     * Lazy, so the click listener is attached once and every list update goes through this same
     * adapter.
     */
    private val localApkAdapter: InstallationPackageAdapter by lazy {
        InstallationPackageAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.tv_install) {
                    // Throttles repeated taps so a quick double tap opens only one install dialog.
                    if (!ClickFilter.getInstance().isFastClick()) {
                        // 点击安装应用按钮
                        val item = adapter.data[position]
                        // The item is cast with as?, so an entry that is not an UploadFileInfo
                        // reaches the dialog as null.
                        BatchInstallationPackageVaDialog(this@InstallationPackageFragment.context, item as? UploadFileInfo).show()
                    }
                }
            }
        }
    }

    /**
     * Each context ?: return exits without loading or asking for permission when the fragment has
     * no context.
     */
    override fun lazyLoad() {
        super.lazyLoad()
        val granted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            XXPermissions.isGranted(context ?: return, Permission.MANAGE_EXTERNAL_STORAGE)
        } else {
            XXPermissions.isGranted(context ?: return, Permission.READ_MEDIA_VIDEO)
        }
        if (granted) {
            refreshApkList()
        } else {
            requestStoragePermission()
        }
    }

    override fun initData() {
    }

    /**
     * Posts false on "refresh_app"; only the install loop calls this, once every copy in a batch
     * has succeeded.
     */
    private fun notifyAppListRefresh() {
        dismissLoading()
        LiveEventBus.get("refresh_app", Boolean::class.java).post(false)
    }

    /**
     * Only reached with permission granted, so the settings row is hidden first. Loading shown
     * here is dismissed by the apkListLive observer.
     */
    private fun refreshApkList() {
        binding.llToSetting.setGone()
        // After the first load the cached list is reused instead of scanning storage again.
        if (UploadFileCache.isFirstLoad()) {
            showLoading()
            viewModel.loadApk()
        } else {
            localApkAdapter.setList(UploadFileCache.getUploadFiles())
            localApkAdapter.notifyDataSetChanged()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Reruns the whole flow, including the explanation dialog, rather than going straight to
        // the system request.
        binding.tvToSetting.setOnClickListener {
            requestStoragePermission()
        }
        binding.rvApps.run {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = localApkAdapter
        }
    }

    private fun requestStoragePermission() {
        // The explanation dialog comes first; the system request runs only after its confirm
        // button.
        showPermissionDialog(2, object : PermissionDialog.PermissionDialogListener {
                override fun onConfirm() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        XXPermissions.with(this@InstallationPackageFragment)
                            .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    // A partial grant only dismisses loading, and the list is not
                                    // refreshed.
                                    if (all) {
                                        refreshApkList()
                                    } else {
                                        dismissLoading()
                                    }
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    binding.llToSetting.setVisible()
                                    // never is true when the denial is permanent, so the system
                                    // prompt cannot be shown again and only app settings can grant
                                    // it.
                                    if (never) {
                                        SelectDialog(requireActivity()).apply {
                                            setTitleText("开启权限失败")
                                            setContent("你未开启权限，请前往设置界面进行设置")
                                            setOnConfirmClickListener {
                                                awaitingSettingsReturn = true
                                                openAppSettings()
                                                dismiss()
                                            }
                                            setOnCancelClickListener {
                                                dismiss()
                                            }
                                            show()
                                        }
                                    }
                                }
                            })
                    } else {
                        // Same flow as the Android 11+ branch, except that a non-permanent denial
                        // also shows a toast.
                        XXPermissions.with(this@InstallationPackageFragment)
                            .permission(Permission.READ_MEDIA_VIDEO)
                            .request(object : OnPermissionCallback {
                                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                                    if (all) {
                                        refreshApkList()
                                    } else {
                                        dismissLoading()
                                    }
                                }

                                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                                    binding.llToSetting.setVisible()
                                    if (never) {
                                        SelectDialog(requireActivity()).apply {
                                            setTitleText("开启权限失败")
                                            setContent("你未开启权限，请前往设置界面进行设置")
                                            setOnConfirmClickListener {
                                                awaitingSettingsReturn = true
                                                openAppSettings()
                                                dismiss()
                                            }
                                            setOnCancelClickListener {
                                                dismiss()
                                            }
                                            show()
                                        }
                                    } else {
                                        ToastHelper.showLongToast("添加应用需要应用列表权限")
                                    }
                                }
                            })
                    }

                }

                // Cancelling leaves the settings row visible so the user can start the request
                // again from tvToSetting.
                override fun onCancel() {
                    binding.llToSetting.setVisible()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (awaitingSettingsReturn) {
            // Cleared before asking again so one trip to settings triggers one request, not one
            // per resume.
            awaitingSettingsReturn = false
            requestStoragePermission()
        }
    }

    private fun showPermissionDialog(permissionFlag: Int, onClickListener: PermissionDialog.PermissionDialogListener?) {
        // A call while a dialog is open returns silently, and neither of the caller's listeners
        // runs.
        if (permissionDialogShowing) {
            return
        }
        permissionDialogShowing = true
        PermissionDialog.showPermissionDialog(requireContext(), permissionFlag, object : PermissionDialog.PermissionDialogListener {
            override fun onConfirm() {
                permissionDialogShowing = false
                onClickListener?.onConfirm()
            }

            override fun onCancel() {
                permissionDialogShowing = false
                onClickListener?.onCancel()
            }
        })
    }

    override fun initViewObservable() {
        // Each emission replaces both the adapter list and the cache, so later refreshApkList
        // calls read this result.
        viewModel.apkListLive.observe(this) {
            dismissLoading()
            localApkAdapter.setList(it)
            UploadFileCache.replaceUploadFiles(it)
        }
        LiveEventBus.get<Any>("va_installation_package_app").observe(this) {
            // Unchecked casts: the event payload must be a Pair of a Number and an UploadFileInfo,
            // or these lines throw ClassCastException.
            val pairInfo = it as Pair<*, *>
            val count = (pairInfo.first as Number).toInt()
            val uploadFileInfo = pairInfo.second as UploadFileInfo
            lifecycleScope.launch(Dispatchers.Main) {
                showLoading()
                // Runs count times in sequence, e.g. count 3 gives i = 0, 1, 2. A count of 0 or
                // less installs nothing but still reports and refreshes below.
                for (i in 0..<count) {
                    // Each install runs on the IO dispatcher while the loop waits on Main, so
                    // installs never overlap.
                    val result = withContext(Dispatchers.IO) {
                        val uri = Uri.fromFile(File(uploadFileInfo.path.toString()))
                        VirtualBoxCore.installPackage(uri, InstallOptions())
                    }
                    if (result.isSuccess) {
                        continue
                    } else {
                        ToastHelper.showShortToast(result.errorMsg)
                        // Only this error message opens the helper package dialog, whose positive
                        // button launches installPluginEngine in lifecycleScope.
                        if (result.errorMsg == "插件不存在") {
                            NormalAlertDialog.Builder().apply {
                                setTitle("安装或升级辅助包")
                                setContent("辅助包支持32位应用分身，安装或升级辅助包不会影响您的分身数据，请不要卸载辅助包。")
                                setPositiveListener {
                                    lifecycleScope.launch {
                                        VirtualBoxCore.installPluginEngine()
                                    }
                                }
                            }.buildWith().showIn(requireActivity())
                            // The upload report is sent only for this error, with the file info
                            // and the message.
                            LdAnalyticsUtil.reportUpload(uploadFileInfo, result.errorMsg ?: "")
                        }
                        dismissLoading()
                        // The first failure ends the batch: earlier installs stay, and no event is
                        // reported and no refresh is posted.
                        return@launch
                    }
                }
                // Reached only when every install succeeded, so installCount reports the full
                // requested count.
                LdAnalyticsUtil.reportEvent(uploadFileInfo.packageName, uploadFileInfo.name.toString(),
                    isUpdate = false, installCount = count)
                notifyAppListRefresh()
            }
        }
    }
}
