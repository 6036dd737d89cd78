package me.kang.virtual.hook.proxies.am

import android.content.Context
import app.client.core.VirtualCore
import ipc.VClientHolder
import me.kang.virtual.os.UserHandleHelper
import mirror.android.app.ActivityThread
import mirror.android.app.LoadedApk
import virtual.pm.PackageManagerClient

/**
 * The hosted app that this process's client (ipc.JobPolicy) is bound to, as the launch hook asks
 * of it: the app's Application is the one its LoadedApk made.
 */
object PluginHost {
    fun getHostPackageName(): String? = VClientHolder.getInstance().getVirtualPackageName()

    fun isPluginStarted(): Boolean = getHostPackageName()?.let { loadedApk(it) }?.let { LoadedApk.mApplication[it] } != null

    /** Makes the app's LoadedApk and its Application in this process. */
    fun startPlugin(packageName: String, processName: String?) {
        val thread = VirtualCore.getInstance().activityThread
        val apk = loadedApk(packageName) ?: PackageManagerClient.getApplicationInfo(packageName, 0L, UserHandleHelper.myUserId())
            ?.let { ActivityThread.getPackageInfoNoCheck.call(thread, it, null) } ?: return
        LoadedApk.makeApplication.call(apk, false, ActivityThread.mInstrumentation[thread])
    }

    fun getPluginContext(packageName: String): Context = LoadedApk.mApplication[loadedApk(packageName)]

    private fun loadedApk(packageName: String): Any? =
        ActivityThread.mPackages[VirtualCore.getInstance().activityThread]?.get(packageName)?.get()
}
