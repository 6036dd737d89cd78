/*
 * Shows the user's virtual apps in a four-column grid and lets them launch, stop, uninstall, add
 * or manage each one. The list comes from AppListFetcher via fetchAllInstallApps. It is reloaded
 * on lazy load, on every resume, and after a launch or stop, and it is rebuilt on a "refresh_app"
 * event. Every tap handler first drops rapid repeat taps and then requires a login before acting.
 * The adapter's last position is treated as the add button. Uninstall and stop requests arrive as
 * event-bus messages, usually from VaDialog. The package broadcast is registered in onResume and
 * unregistered in onPause, so it is only active while the fragment is resumed.
 */
package com.example.moudle_home

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.example.mylibrary.view.ClickThrottle as ClickFilter
import com.example.moudle_home.adapter.ApplistAdapter
import app.home.binding.HomeFragmentBinding as FragHomeBinding
import com.example.moudle_home.view.VaDialog
import com.example.moudle_home.viewmodel.HomeDetailViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.ld.base.arch.base.android.ViewBindingLazyFragment
import com.ld.ldva_ui.dialog.NormalAlertDialog
import com.ld.lib_analytics.utils.LdAnalyticsUtil
import app.grid.GridSpacingItemDecoration
import installer.ExtPackageInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.example.modle_login.LoginManager
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.utils.AppListFetcher
import app.model.AppState
import app.route.NavigationHelper
import app.common.ApkFileUtils
import app.common.DensityUtils
import app.common.ToastHelper
import java.io.File

@Route(path = "/module_home/home")
class HomeFragment : ViewBindingLazyFragment<HomeDetailViewModel, FragHomeBinding>({ viewGroup, attachToRoot ->
    FragHomeBinding.inflate(this, viewGroup, attachToRoot)
}) {

    // Built on first access. All item listeners are attached here once, so later calls to
    // setNewInstance keep them.
    val appListAdapter: ApplistAdapter by lazy {
        ApplistAdapter().apply {
            setOnItemClickListener { adapter, view, position ->

                if (ClickFilter.getInstance().isFastClick()) {
                    return@setOnItemClickListener
                }
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NavigationHelper.openLogin("请先登录")
                    return@setOnItemClickListener
                }
                // The last index always posts the add event instead of launching. For example,
                // with 5 items, position 4 posts the event and positions 0 to 3 launch.
                if (position == adapter.data.size - 1) {
                    // 点击的是添加按钮
                    LiveEventBus.get<Any>("event_swicth_add_va_app").post(Object())
                } else if (adapter is ApplistAdapter) {
                    (data[position] as AppState).manageInfo?.apply {
                        launchVirtualApp(this)
                    }
                }
            }

            // Returns false only when the tap is throttled or the user is logged out. Otherwise it
            // consumes the long press, even when no dialog opens.
            setOnItemLongClickListener { adapter, view, position ->
                if (ClickFilter.getInstance().isFastClick()) {
                    return@setOnItemLongClickListener false
                }
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NavigationHelper.openLogin("请先登录")
                    return@setOnItemLongClickListener false
                }
                if (adapter is ApplistAdapter) {
                    //需要判断点击位置是否为添加按钮
                    if (position < data.size && position != adapter.data.size - 1) {
                        showVaDialog(data[position] as AppState)
                    }
                }
                true
            }

            setOnItemChildClickListener { adapter, view, position ->

                if (ClickFilter.getInstance().isFastClick()) {
                    return@setOnItemChildClickListener
                }
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NavigationHelper.openLogin("请先登录")
                    return@setOnItemChildClickListener
                }

                // Only the va_setting child view is handled; taps on any other child view do
                // nothing.
                when (view.id) {
                    R.id.va_setting -> {
                        if (adapter is ApplistAdapter) {
                            if (position < data.size && position != adapter.data.size - 1) {
                                showVaDialog(data[position] as AppState)
                            }
                        }
                    }
                }
            }
        }
    }

    // Shows loading, then calls launchApp from the main-thread lifecycle scope. The two guide
    // dialogs are passed as callbacks for VirtualBoxCore to invoke. Loading is dismissed before
    // the result is checked, so it closes in both outcomes.
    fun launchVirtualApp(appInfo: InstalledAppInfo.AppManageInfo) {

        showLoading()
        lifecycleScope.launch {

            val result = VirtualBoxCore.launchApp(appInfo.pkgName, appInfo.userId,
                true, this@HomeFragment::showPluginSettingGuideDialog, this@HomeFragment::showPluginPermissionGuideDialog)
            dismissLoading()
            if (result) {
                ToastHelper.showLongToast("启动成功")
                LdAnalyticsUtil.reportLoadAppError(
                    appInfo.name.toString(),
                    appInfo.pkgName,
                    ""
                )
                // The list is reloaded after a successful launch so it reflects the app's new
                // state.
                initAppListData()
            } else {
                ToastHelper.showLongToast("启动失败")
                LdAnalyticsUtil.reportLoadAppError(
                    appInfo.name.toString(),
                    appInfo.pkgName,
                    "启动失败"
                )
            }
        }
    }

    // The positive button installs VirtualBoxCore.extPackage. requireActivity throws if the
    // fragment has been detached by the time the button is tapped.
    fun showPluginPermissionGuideDialog() {
        val builder = NormalAlertDialog.Builder()
        builder.setTitle("提示")
        builder.setContent( "为了能够正常使用，需要申请电话权限")
        builder.setPositiveListener {
            ExtPackageInstaller.instance.install(requireContext(), requireActivity().packageManager,
                VirtualBoxCore.extPackage)
        }
        val dailog = builder.buildWith()
        dailog.showIn(requireActivity())
    }

    // Has the same positive action as the permission dialog; only the message text differs.
    fun showPluginSettingGuideDialog() {
        val builder = NormalAlertDialog.Builder()
        builder.setTitle("提示")
        builder.setContent("请到设置页打开“自启动“开关")
        builder.setPositiveListener {
            ExtPackageInstaller.instance.install(requireContext(), requireActivity().packageManager,
                VirtualBoxCore.extPackage)
        }
        val dailog = builder.buildWith()
        dailog.showIn(requireActivity())
    }

    // Loads the list first, then starts the host-update check, which runs on its own IO coroutine.
    override fun onLazyLoad() {
        initAppListData()
        checkIfAppUpdate()
    }

    // Runs on the IO dispatcher. Only apps with appMode 1 are checked. Each is compared with the
    // host app of the same package, and it is reinstalled from the host APK when the host copy is
    // newer. Apps whose host package is not installed are skipped.
    fun checkIfAppUpdate(){
        lifecycleScope.launch(Dispatchers.IO){
            //  1、获取所有添加的app，获取虚拟应用的最近更新时间，获取宿主应用的更新时间，如果虚拟应用的时间小于宿主应用更新时间，则更新虚拟应用信息
            val installedApps = VirtualBoxCore.getAllInstallApps(false) ?: return@launch

            Log.d(className, "checkIfAppUpdate: installedApps=$installedApps")

            var isUpdateApp = false
            installedApps.forEach {
                if(it.appMode != 1){
                    return@forEach
                }
                //获取宿主应用的信息
                val packageInfo = try {
                    requireContext().packageManager.getPackageInfo(it.packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    null
                } ?: return@forEach

                packageInfo?.apply {
                    val hostAppUpdateTime = packageInfo.lastUpdateTime

                    // The virtual copy is refreshed only when the host is strictly newer. For
                    // example, host 2000 against virtual 1000 triggers a reinstall, while equal
                    // times are skipped.
                    if(hostAppUpdateTime <= it.lastUpdateTime){
                        return@forEach
                    }
                    Log.d(className, "checkIfAppUpdate: ${it.packageName} has changed, lastUpdateTime change from ${it.lastUpdateTime} to $hostAppUpdateTime")
                    val option = InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)

                    // Installs from the host's own APK path, using FORCE_UPDATE as the update
                    // strategy.
                    val sourceDir = packageInfo.applicationInfo.sourceDir
                    val vaInstallResult = VirtualBoxCore.installPackage(Uri.fromFile(File(sourceDir)), option)

                    Log.d(className, "checkIfAppUpdate: installResult=$vaInstallResult")
                    if(!vaInstallResult.isSuccess){
                        return@forEach
                    }
                }
                // Reached only after a successful reinstall, so one success is enough to set the
                // flag.
                isUpdateApp = true
            }

            if(isUpdateApp){
                withContext(Dispatchers.Main){
                }
            }else{
                Log.d(className, "checkIfAppUpdate: no need to update")
            }
        }
    }

    // Runs on the Default dispatcher. It asks for multi-instance entries and launchable apps only.
    // isIncludeGms is the inverse of the show-system-app setting.
    private suspend fun fetchAllInstallApps(): List<InstalledAppInfo.AppManageInfo>  {
        return withContext(Dispatchers.Default) {
            AppListFetcher.fetch(
                context = requireContext(),
                isShowMulti = true,
                isOnlyShowLaunchAble = true,
                isIncludeGms = !ApkFileUtils.isShowSystemApp()
            )
        }
    }
    // Snapshots the adapter's current entries as (pkgName, userId) pairs. Each fetched app is
    // marked isSystemApp = false when its pair is already listed, and true otherwise. Example: the
    // adapter holds (a, 0) and the fetch returns (a, 0) and (a, 10), giving false and true.
    // Fetched entries with a null pkgName are dropped.
    suspend fun filterAppListDatas(isLocal: Boolean, allInstallApps:List<InstalledAppInfo.AppManageInfo>): List<AppState> {
        return withContext(Dispatchers.Default) {
            val virtualAppList = appListAdapter.data
            val cachedVirtualApps = virtualAppList.mapNotNull { it.manageInfo?.let { info -> info.pkgName to info.userId } }.toSet()
            val filteredAppList = mutableListOf<AppState>()
            allInstallApps.forEach { appInfo ->
                val pkgName = appInfo.pkgName ?: return@forEach
                val isVirtualApp = cachedVirtualApps.contains(pkgName to appInfo.userId)
                filteredAppList.add(AppState().apply {
                    manageInfo = appInfo
                    isSystemApp = !isVirtualApp
                })
            }
            filteredAppList
        }
    }

    // Replaces the adapter data only when the fetch returns something. An empty fetch leaves the
    // previous list on screen. A fresh empty view is inflated and set on every call.
    private fun initAppListData() {
        lifecycleScope.launch {
            val allInstallApps = fetchAllInstallApps()

            if(allInstallApps.isNotEmpty()) {
                //所有Va应用
                val vaInstalledApps = withContext(Dispatchers.Default) {
                    val appStateList = mutableListOf<AppState>()
                    allInstallApps.forEach { appInfo ->
                        appStateList.add(AppState().apply {
                            manageInfo = appInfo
                            isSystemApp = false
                        })
                    }
                    appStateList
                }
                //虚拟应用列表
                appListAdapter.setNewInstance( vaInstalledApps)
            }

            val footerLayout = LayoutInflater.from(appListAdapter.context).inflate(
                R.layout.bg_empty_list, null as ViewGroup?, false
            )
            // The add button inside the empty view uses the same throttle and login gate as the
            // grid items.
            footerLayout.findViewById<TextView>(R.id.addApp).setOnClickListener {
                if (ClickFilter.getInstance().isFastClick()) {
                    return@setOnClickListener
                }
                if (!LoginManager.getInstance().isLoggedIn()) {
                    NavigationHelper.openLogin("请先登录")
                    return@setOnClickListener
                }
                LiveEventBus.get<Any>("event_swicth_add_va_app").post(Object())
            }

            appListAdapter.setEmptyView(footerLayout)
        }
    }

    // Called from onCreate2, so the grid and adapter exist before any data is loaded. The spacing
    // values are 8dp and 16dp for four columns.
    private fun setupRecyclerView() {

        binding.list.apply {
            layoutManager = GridLayoutManager(activity, 4)
            adapter = appListAdapter

            // Prevents a second decoration stacking extra spacing when this runs again on the same
            // view.
            if (itemDecorationCount == 0) {  //避免重复添加间距
                addItemDecoration(
                    GridSpacingItemDecoration(
                        4,
                        DensityUtils.dp2px(8f).toInt(),
                        DensityUtils.dp2px(16f).toInt()
                    )
                )
            }
        }
    }

    // On success, removes that exact AppState object from the adapter rather than reloading the
    // whole list. Loading is dismissed after either result.
    private fun uninstallApp(appInfo: AppState) {
        val info = appInfo.manageInfo ?: return
        showLoading()
        lifecycleScope.launch {
            val uninstallApp = VirtualBoxCore.uninstallApp(info.pkgName, info.userId)
            if (uninstallApp) {
                ToastHelper.showLongToast("卸载成功")
                appListAdapter.remove(appInfo)
            } else {
                ToastHelper.showLongToast("卸载失败")
            }
            dismissLoading()
        }
    }

    // Kills the app synchronously, then reloads the list asynchronously.
    fun stopApp(appInfo: AppState) {
        val info = appInfo.manageInfo ?: return
        VirtualBoxCore.killVApp(info.pkgName, info.userId)
        ToastHelper.showLongToast( "${info.name}停止运行")
        initAppListData()
    }

    // Observers are bound to this fragment's lifecycle, so events are only delivered while it is
    // active.
    override fun observeEvents() {
        LiveEventBus.get<AppState>("uninstall_app").observe(this) { appInfo ->
            uninstallApp(appInfo)
        }
        LiveEventBus.get<AppState>("stop_app").observe(this) { appInfo ->
           stopApp(appInfo)
        }

        LiveEventBus.get("refresh_app", Boolean::class.java).observe(this) { isAllowAdd ->
            updateNewAddApp(isAllowAdd)
        }
    }

    // An empty fetch clears the grid. Otherwise the new list is built by comparing against the
    // current adapter data, so filterAppListDatas must run before setNewInstance replaces it.
    fun updateNewAddApp(isLocalAddApp: Boolean) {
        lifecycleScope.launch {
            //所有Va应用
            val allInstallApps = fetchAllInstallApps()
            Log.d(className, "onCreate: allInstallApps=$allInstallApps")

            if (allInstallApps.isEmpty()) {
                Log.w(className,"getAppInstallApps is null or empty")
                appListAdapter.setNewInstance(mutableListOf<AppState>())
                dismissLoading()
                return@launch
            }

            //虚拟应用列表
            val appStateList = filterAppListDatas(isLocalAddApp, allInstallApps)
            appListAdapter.setNewInstance(appStateList.toMutableList())
            dismissLoading()
           Log.w(className,"addNewInstallApps")
        }
    }

    // Does nothing when the fragment is not attached to an activity.
    fun showVaDialog(appInfo: AppState) {
        activity?.let {
            VaDialog(lifecycleScope, it, appInfo).show()
        }
    }

    override fun onCreate2(savedInstanceState: Bundle?) {
        setupRecyclerView()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the register call in onResume; both go through VirtualBoxCore.
        VirtualBoxCore.unregisterPackageBroadcast()
    }

    override fun onResume() {
        super.onResume()
        VirtualBoxCore.registerPackageBroadcast()
        // The list is reloaded on every resume, so changes made while the user was away are picked
        // up.
        initAppListData()
    }

}
