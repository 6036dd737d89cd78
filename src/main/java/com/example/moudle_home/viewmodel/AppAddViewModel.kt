/*
 * Lists the apps that can be added to the virtual container, filters them, installs them one or
 * more times, checks whether the plugin engine is needed, and installs or removes GMS. Container
 * queries and installs run on Dispatchers.IO. Results are then posted to the LiveData fields from
 * viewModelScope, which runs on the main thread, so observers get the values after the background
 * work has finished.
 */
package com.example.moudle_home.viewmodel

import android.net.Uri
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.GsonUtils
import com.example.moudle_home.gms.GmsInstaller
import com.ld.base.arch.base.android.BaseViewModel
import com.ld.lib_analytics.utils.LdAnalyticsUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstalledAppInfo.ToInstallAppInfo
import repository.AppRepository

open class AppAddViewModel : BaseViewModel<AppRepository>() {
    /**
     * Filled only by requestAllLocalApp with the full, unfiltered list.
     */
    val loaclAllAppList: MutableLiveData<List<ToInstallAppInfo>> by lazy { MutableLiveData() }

    /**
     * Filled by filterLocalApp; every search rebuilds the list from the container instead of
     * filtering loaclAllAppList.
     */
    val filterAppList: MutableLiveData<List<ToInstallAppInfo>> by lazy { MutableLiveData() }

    val installGmsState: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    val unInstallGmsState: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * 检查是否安装插件
     */
    val checkPluginState: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * 虚拟已完成
     */
    val vaSuccess: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    /**
     * 单个应用多开
     */
    fun batchVaSingleApp(toInstallAppInfo: ToInstallAppInfo, count: Int) {
        // installApp handles a failed result itself with a toast and an error report, so the loop
        // keeps going. The analytics event and vaSuccess follow only after all attempts have
        // ended.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // When count is 0 or negative nothing is installed, but the event is still
                // reported and vaSuccess is still set to true.
                for (i in 0 until count) {
                    installApp(toInstallAppInfo)
                }
            }
            LdAnalyticsUtil.reportEvent(toInstallAppInfo.packageName,toInstallAppInfo.name.toString(), cloneCount = count)
            vaSuccess.value = true
        }
    }

    /**
     * 检测引擎，是否需要安装对应版本引擎
     */
    suspend fun checkPlugin(info: ToInstallAppInfo) {
        // 判断应用需要的引擎是否安装
        val result = withContext(Dispatchers.IO) {
            // Inverted, so true means the app can be added now: either it needs no plugin or the
            // engine is already installed.
            !needsPluginInstall(info)
        }
        checkPluginState.value = result
    }

    private suspend fun filterAppListByName(name: String):List<ToInstallAppInfo> {
        return  withContext(Dispatchers.IO){
            val resultList = ArrayList<ToInstallAppInfo>()
            val filteredList = localAppListData().filter {
                // Matching ignores case and checks both name and package name; an empty query
                // matches every app because contains("") is true.
                it.name.contains(name, ignoreCase = true) || it.packageName.contains(name, ignoreCase = true)
            }
            resultList.addAll(filteredList)
            resultList
        }
    }

    /**
     * 按名称或包名过滤本地应用
     */
    fun filterLocalApp(name: String) {
        viewModelScope.launch {
            filterAppList.value = filterAppListByName(name)
        }
    }

    /**
     * 安装gms
     */
    fun innstallGms() {
        viewModelScope.launch {
            // The state takes whatever value installGms returns, once that call completes.
            installGmsState.value = GmsInstaller.installGms()
        }
    }


    /**
     * 判断应用是否需要插件引擎
     */
    fun needsPluginInstall(vaApp: ToInstallAppInfo): Boolean {
        // A plugin is needed only when the app must run on the plugin and the engine is missing.
        // For example, a 32-bit app in that state shows the message for the 32-bit engine.
        val isNeed = VirtualBoxCore.isInstallOnPlugin(vaApp.packageInfo.applicationInfo) && !VirtualBoxCore.isPluginEngineInstall
        if (isNeed) {
            val s =
                "先安装${if (VirtualBoxCore.is32Bit(vaApp.packageInfo)) 32 else 64}位插件引擎"
            ToastUtils.showShort(s)
            LdAnalyticsUtil.reportAddError(vaApp.name.toString(),vaApp.packageName,s)
        }
        return isNeed
    }

    /**
     * 查询本地应用
     */
    suspend fun localAppListData(): List<ToInstallAppInfo> {
        return withContext(Dispatchers.IO) {
            val resultList = ArrayList<ToInstallAppInfo>()
            // cloneCount is the number of installed users for that package, or 0 when it is not
            // installed in the container.
            VirtualBoxCore.queryCanInstallAppList(false).forEach { info ->
                val installedAppInfo = VirtualBoxCore.getInstallApp(info.packageName)
                val toInstallApp = ToInstallAppInfo().apply {
                    packageInfo = info.packageInfo
                    path = info.path
                    name = info.name
                    // The package name is taken from packageInfo, not from info.packageName.
                    packageName = info.packageInfo.packageName
                    icon = info.icon
                    cloneCount = installedAppInfo?.installedUsers?.size ?: 0
                }
                resultList.add(toInstallApp)
            }
            return@withContext resultList
        }
    }

    /**
     * 请求本地应用
     */
    fun requestAllLocalApp() {
        viewModelScope.launch {
            loaclAllAppList.value = localAppListData()
        }
    }

    /**
     * 卸载gms
     */
    fun uninstallGms() {
        viewModelScope.launch {
            GmsInstaller.uninstallGApps()
            // Set to true once uninstallGApps returns; its outcome is not checked.
            unInstallGmsState.value = true
        }
    }

    /**
     * 添加应用
     */
    fun installApp(toInstallAppInfo: ToInstallAppInfo) {
        // The APK path is wrapped as a file Uri. The result is logged as JSON, and on failure the
        // error message is shown and reported.
        val apkUri = Uri.fromFile(File(toInstallAppInfo.path))
        val result = VirtualBoxCore.installPackage(apkUri)
        Log.i("va","安装结果：" + GsonUtils.toJson(result))
        if (!result.isSuccess) {
            val s = "安装失败: packageName:" + result.packageName + "-msg:" + result.errorMsg
            ToastUtils.showLong(s)
            LdAnalyticsUtil.reportAddError(toInstallAppInfo.name.toString(),toInstallAppInfo.packageName,result.errorMsg.toString())
        }
    }
}
