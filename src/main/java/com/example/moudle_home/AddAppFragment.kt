/*
 * Lists the device's installed apps so the user can clone them, and offers one button that
 * installs or uninstalls GMS. Each resume runs the app-list permission flow through a custom
 * explanation dialog. Once the permission is granted, the view model loads all local apps, and its
 * LiveData results refill the list; a non-empty search text swaps in filtered results instead. A
 * clone request arrives on the "va_loal_app" event bus as a count and an app, and runs only after
 * the view model's plugin check reports true. Completed changes post "refresh_app" so that
 * listeners elsewhere can reload.
 */
package com.example.moudle_home

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.app.hubert.guide.model.GuidePage
import com.example.mylibrary.view.ClickThrottle as FastClickFilter
import com.example.common_moudle.view.PermissionDialog
import com.example.mylibrary.view.SelectDialog
import com.example.moudle_home.adapter.LocalAppListAdapter
import app.home.binding.AddAppFragmentBinding as FragmentAddAppBinding
import com.example.moudle_home.gms.GmsInstaller
import com.example.moudle_home.view.BatchLocalAppVaDialog
import com.example.moudle_home.viewmodel.AppAddViewModel
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingFragment
import com.ld.ldva_ui.dialog.NormalAlertDialog
import app.common.ApkFileUtils
import app.common.ToastHelper
import app.config.GuideLauncher
import app.route.FragmentRouter
import app.route.NavigationHelper
import kotlinx.coroutines.launch
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstalledAppInfo

/**
 * Registered with ARouter under this path; the view model and binding types come from the base
 * class generics.
 */
@Route(path = "/module_home/add_app")
class AddAppFragment : ViewBindingFragment<AppAddViewModel, FragmentAddAppBinding>(FragmentAddAppBinding::inflate) {

    /**
     * App waiting on the plugin check. It is set from the event bus and read when checkPluginState
     * turns true, and it is never cleared, so a later true result reuses the last app stored.
     */
    private var selectedItem: InstalledAppInfo.ToInstallAppInfo? = null
    /**
     * Number of copies to create for selectedItem; it starts at 1 and is reset to 1 when the
     * plugin check fails.
     */
    private var mAddAppCount = 1

    /**
     * Full list from the last load, kept so that clearing the search can restore it without asking
     * the view model again.
     */
    private val localAppList = ArrayList<InstalledAppInfo.ToInstallAppInfo>()

    override fun initData() {
    }

    /**
     * Wires the views only; the app list is loaded later, after the permission flow started in
     * onResume.
     */
    override fun initView(savedInstanceState: Bundle?) {
        initRecyclerView()
        applyInstallButtonStyle()
        initSearch()
        initInstallButton()
        gotoMultiAdd()
    }

    private fun checkPermissionOnResume() {
        requestInstalledAppsPermission()
    }

    private fun searchApps(query: String) {
        viewModel.filterLocalApp(query)
    }

    /**
     * Runs the permission flow on every resume, so returning from system settings after granting
     * loads the list, and each grant reloads it.
     */
    override fun onResume() {
        super.onResume()
        checkPermissionOnResume()
    }

    /**
     * Lazy, so it is first created by initRecyclerView once the binding exists; a tap on a row's
     * addVa child opens the batch clone dialog for that app.
     */
    private val localAppAdapter by lazy {
        LocalAppListAdapter().apply {
            setOnItemChildClickListener { adapter, view, position ->
                // 防重复点击
                if (FastClickFilter.getInstance().isFastClick()) {
                    // Drops taps that follow the previous one too quickly, so the dialog is not
                    // opened twice.
                    return@setOnItemChildClickListener
                }
                when (view.id) {
                    R.id.addVa -> {
                        // Guards against a stale position, for example position 5 after a filter
                        // has shrunk the data to 3 rows.
                        if (position < adapter.data.size && adapter is LocalAppListAdapter) {
                            val item = (adapter as LocalAppListAdapter).data[position]
                            lifecycleScope.launch {
                                val item = (adapter as LocalAppListAdapter).data[position]
                                // The dialog gets the adapter's context and the app at the tapped
                                // position.
                                BatchLocalAppVaDialog(this@apply.context, item).show()
                            }

                        }
                    }
                }
            }
        }
    }
    private fun gotoMultiAdd() {
        binding.batchAdd.setOnClickListener {
            // Opens the batch-add screen inside a common container activity, with the given title.
            NavigationHelper.openCommonActivity(title = "本地应用", fragment = FragmentRouter.getBatchAppFrag())
        }
    }

    private fun initInstallButton() {
        // The GMS row is hidden when ApkFileUtils says so; initSearch checks the same flag before
        // showing the row again.
        if (ApkFileUtils.isGmsOptionHidden()) {
            binding.lyGmsOption.visibility = View.GONE
        } else {
            binding.lyGmsOption.visibility = View.VISIBLE
        }
        with(binding) {
            gmsVaOption.setOnClickListener {
                // 防重复点击
                if (FastClickFilter.getInstance().isFastClick()) {
                    return@setOnClickListener
                }

                // Loading stays visible until installGmsState or unInstallGmsState fires; both
                // observers end it.
                showLoading()
                // The action follows the current installed state, so the same button toggles
                // between install and uninstall; applyInstallButtonStyle relabels it after each
                // result.
                if (GmsInstaller.isGmsInstalled()) {
                    viewModel.uninstallGms()
                } else {
                    viewModel.innstallGms()
                }
            }
        }
    }

    private fun initRecyclerView() {
        val mLayoutManager: RecyclerView.LayoutManager
        mLayoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        binding.listLocalApp.apply {
            layoutManager = mLayoutManager
            adapter = localAppAdapter
            (this.animation as? Animation)?.duration = 0
        }
    }

    private fun initSearch() {

        with(binding) {
            search.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    // Non-empty text hands filtering to the view model, and the results come back
                    // through filterAppList. The GMS row stays hidden while a search is active.
                    if (!s.isNullOrEmpty()) {
                        listTitle.text = "搜索到的应用"
                            // 执行搜索逻辑
                        searchApps(s.toString())
                        binding.clearText.visibility = View.VISIBLE
                        lyGmsOption.visibility = View.GONE
                    } else {
                        listTitle.text = "本机应用"
                        // Empty text restores the cached full list rather than reloading it.
                        localAppAdapter.setList(localAppList)
                        binding.clearText.visibility = View.GONE
                        // Shows the row again only when it is not hidden by the same flag used in
                        // initInstallButton.
                        if (!ApkFileUtils.isGmsOptionHidden()) {
                            lyGmsOption.visibility = View.VISIBLE
                        }
                    }
                }
            })

            // 清空搜索框按钮
            clearText.setOnClickListener {
                // Clearing fires afterTextChanged with empty text, which restores the full list
                // and hides this button.
                search.text?.clear()
            }
        }
    }


    override fun initViewObservable() {
        viewModel.apply {
            // Result of requestAllLocalApp. It replaces the cache, shows the list, reveals the
            // container and ends the loading started in startInstallFlow.
            loaclAllAppList.observe(this@AddAppFragment) { list ->
                this@AddAppFragment.localAppList.clear()
                this@AddAppFragment.localAppList.addAll(list)
                localAppAdapter.setList(this@AddAppFragment.localAppList)
                localAppAdapter.notifyDataSetChanged()
                // The overlay is requested on every load, so each resume that reloads the list
                // asks GuideLauncher again.
                showGuideOverlay()
                binding.container.visibility = View.VISIBLE
                dismissLoading()
            }
            filterAppList.observe(this@AddAppFragment) {
                // Gives the adapter its own mutable copy rather than the LiveData's list.
                localAppAdapter.setList(it.toMutableList())
                dismissLoading()
            }
            // Uninstall refreshes whatever the result; install below always ends loading but posts
            // a refresh only on success.
            unInstallGmsState.observe(this@AddAppFragment) { success ->
                applyInstallButtonStyle()
                postRefreshEvent()
            }
            installGmsState.observe(this@AddAppFragment) { success ->
                applyInstallButtonStyle()
                dismissLoading()
                if (success) {
                    postRefreshEvent()
                }
            }
            // True means the plugin requirement is met, so the stored app is cloned mAddAppCount
            // times. False asks the user to install or upgrade the helper package.
            checkPluginState.observe(this@AddAppFragment) {
                if (it) {
                    selectedItem?.let { selectedItem ->
                        viewModel.batchVaSingleApp(selectedItem, mAddAppCount)
                    }
                } else {
                    dismissLoading()
                    // Resets the count to its default of 1 after a failed check.
                    mAddAppCount = 1
                    NormalAlertDialog.Builder().apply {
                        setTitle("安装或升级辅助包")
                        setContent("辅助包支持32位应用分身，安装或升级辅助包不会影响您的分身数据，请不要卸载辅助包。")
                        setPositiveListener {
                            lifecycleScope.launch {
                                // Runs in the fragment's lifecycle scope, so it is tied to this
                                // screen; nothing here retries the clone after it.
                                VirtualBoxCore.installPluginEngine()
                            }
                        }
                    }.buildWith().showIn(requireActivity())
                }
            }
            // Each successful clone posts the refresh event, which also ends loading.
            vaSuccess.observe(this@AddAppFragment) {
                postRefreshEvent()
            }
        }

        // Receives (count, app) pairs. A count of 0 is rejected with a toast before anything is
        // stored, so (0, app) leaves selectedItem and mAddAppCount unchanged.
        LiveEventBus.get<Pair<Int, InstalledAppInfo.ToInstallAppInfo>>("va_loal_app")
            .observe(this) { pair ->
                lifecycleScope.launch {
                    showLoading()
                    val count = pair.first
                    val installedAppInfo = pair.second
                    if (count == 0) {
                        ToastHelper.showLongToast("多开数量至少1个")
                        dismissLoading()
                        return@launch
                    }
                    // Both values are stored before checkPlugin, so the checkPluginState observer
                    // can use them when the result arrives.
                    mAddAppCount = count
                    selectedItem = installedAppInfo
                    viewModel.checkPlugin(installedAppInfo)
                }
            }
    }

    /**
     * Shared ending for the GMS and clone flows: it ends loading and broadcasts true on
     * "refresh_app".
     */
    private fun postRefreshEvent() {
        dismissLoading()
        LiveEventBus.get("refresh_app", Boolean::class.java).post(true)
    }

    /** 加载应用列表（权限已由用户在权限对话框授予） */
    private fun startInstallFlow() {
        // Loading is ended by the loaclAllAppList observer once the apps arrive.
        showLoading()
        viewModel.requestAllLocalApp()
    }

    /**
     * 根据 GMS 是否已安装切换按钮文字和颜色
     */
    private fun applyInstallButtonStyle() {
        // Reads the state from GmsInstaller each time, so the label and colors follow the actual
        // install state rather than a LiveData value.
        val isInstall = GmsInstaller.isGmsInstalled()
        if (isInstall) {
            binding.gmsVaOption.text = "一键卸载"
            binding.gmsVaOption.helper.setSolidColor(requireContext().resources.getColor(com.example.common_moudle.R.color.color_1AFF1A5F))
            binding.gmsVaOption.helper.setTextColor(requireContext().resources.getColor(com.example.common_moudle.R.color.color_FF1A31))
        } else {
            binding.gmsVaOption.text = "一键安装"
            binding.gmsVaOption.helper.setSolidColor(requireContext().resources.getColor(com.example.common_moudle.R.color.color_FFEB53))
            binding.gmsVaOption.helper.setTextColor(requireContext().resources.getColor(com.example.modle_login.R.color.color_333333))
        }
    }

    /**
     * Second step of the flow, reached from the dialog's confirm. It requests the permission
     * without an interceptor, so the library's own request runs.
     */
    private fun requestAppListPermission() {
        XXPermissions.with(this)
            .unchecked()
            .permission("com.android.permission.GET_INSTALLED_APPS")
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    startInstallFlow()
                }

                override fun onDenied(permissions: List<String>, never: Boolean) {
                    // When never is true, the user has blocked further prompts, so only the
                    // settings screen can grant the permission; otherwise a toast explains why it
                    // is needed.
                    if (never) {
                        val selectDialog = SelectDialog(requireActivity())
                        selectDialog.setTitleText("开启权限失败")
                        selectDialog.setContent("你未开启权限，请前往设置界面进行设置")
                        selectDialog.setOnConfirmClickListener {
                            // After the user returns from settings, onResume runs the flow again
                            // and loads the list if the permission was granted.
                            this@AddAppFragment.openAppSettings()
                            selectDialog.dismiss()
                        }
                        selectDialog.setOnCancelClickListener {
                            selectDialog.dismiss()
                        }
                        selectDialog.show()
                    } else {
                        ToastHelper.showLongToast("添加应用需要应用列表权限")
                    }
                }
            })
    }

    /**
     * Highlights the batch-add button with a custom layout whose next button closes the overlay;
     * taps elsewhere do not dismiss it.
     */
    private fun showGuideOverlay() {
        // 1. 创建 GuidePage
        val guide = GuidePage.newInstance()
            .addHighLight(binding.batchAdd)               // 要高亮的视图
            .setEverywhereCancelable(false)       // 全屏禁点击
            .setLayoutRes(
                R.layout.item_guide_two,          // 新布局
                R.id.next                      // “下一步”按钮Id
            )
            // 获取并绑定 view.findViewById<...>
            .setOnLayoutInflatedListener { view, controller ->
                // 找到按钮并设置点击事件
                view.findViewById<TextView>(R.id.next)
                    .setOnClickListener {
                        controller.k()        // 关闭浮层
                    }
            }

        // 2. 需要一个 Activity
        val ctx = this.context ?: return
        // GuideLauncher needs an Activity, so the guide is skipped silently when the context is
        // missing or is not one.
        if (ctx is Activity) {
            // 3. 通过 GuideLauncher 拿到 Controller 并显示
            GuideLauncher.with(ctx)
                .setTag("batch")
                .addGuide(guide)
                .show()
        }
    }

    // 公共展示 PermissionDialog 的方法
    fun showPermissionDialog(permissionFlag: Int, onClickListener: PermissionDialog.PermissionDialogListener) {
        // Passes the flag and listener through unchanged to PermissionDialog, using this
        // fragment's context.
        PermissionDialog.showPermissionDialog(requireContext(), permissionFlag, onClickListener)
    }

    /**
     * First step, run on each resume. The interceptor replaces the library's request launch with
     * PermissionDialog; confirming moves to requestAppListPermission, and cancelling only shows a
     * toast.
     */
    private fun requestInstalledAppsPermission() {
        XXPermissions.with(this)
            .interceptor(object : OnPermissionInterceptor {
                override fun launchPermissionRequest(
                    activity: Activity,
                    allPermissions: List<String>,
                    callback: OnPermissionCallback?
                ) {

                    showPermissionDialog(
                        64,
                        object : PermissionDialog.PermissionDialogListener {
                            // The grant is then handled by requestAppListPermission's own
                            // callback, which starts the load.
                            override fun onConfirm() {
                                requestAppListPermission()
                            }

                            override fun onCancel() {
                                ToastHelper.showLongToast("添加应用需要应用列表权限")
                            }
                        }
                    )
                }
            })
            .unchecked()
            .permission("com.android.permission.GET_INSTALLED_APPS")
            .request(object : OnPermissionCallback {
                // Starts the load when this request reports the permission as granted.
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    startInstallFlow()
                }
            })

    }
}
