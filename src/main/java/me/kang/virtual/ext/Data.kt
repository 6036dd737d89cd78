/*
 * Builds an InstalledAppInfo.AppManageInfo for one user on Dispatchers.Default, or returns null
 * when no ApplicationInfo is found. It first asks the receiver for the ApplicationInfo and,
 * failing that, asks the host package manager. Only when appMode is not 1 and VirtualCore.isFalse
 * returns true for Arm64Checker's result does it ask a plugin call for the label and icon.
 * Anything still null after that is loaded from the host package manager, and the remaining fields
 * are copied from the receiver.
 */
package me.kang.virtual.ext

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.IBinder
import android.os.IInterface
import android.util.Log
import androidx.annotation.Keep
import app.abi.Arm64Checker
import dc.IPluginCaller
import dc.PluginCallerProxy
import locator.ServiceLocator
import app.log.ApplicationProvider
import app.client.core.VirtualCore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.component.addon.PluginHelper

/**
 * description:转换为应用管理信息
 */
@Keep
suspend fun InstalledAppInfo.toAppManageInfo(context: Context, userId: Int): InstalledAppInfo.AppManageInfo? = withContext(
    Dispatchers.Default) {
    Log.i("InstalledAppInfo","toAppManageInfo: pkgName=$packageName, userId=$userId")
    val info = InstalledAppInfo.AppManageInfo()
    var appInfo: ApplicationInfo? = getApplicationInfo(userId)
    if (appInfo == null) {
        // getApplicationInfo throws NameNotFoundException when the host does not have the package;
        // runCatching turns that into null, so the next line returns null.
        appInfo = runCatching { context.packageManager.getApplicationInfo(packageName,0) }.getOrNull()
    }
    if (appInfo == null) return@withContext null
    // ServiceLocator must already hold a VirtualCore as the ApplicationProvider, or the cast
    // fails.
    if (appMode != 1 && (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isFalse(Arm64Checker.isArm64(appInfo))) {
        PluginHelper.createBuilder().also {
            it.methodId = PluginHelper.methodIds[10]
        }.put("applicationInfo",appInfo).call()?.apply {
            info.name = getString("app_name")
            // the plugin hands the icon over as a bitmap through a binder
            val binder: IBinder? = getBinder("app_icon_provider")
            val caller: IPluginCaller? = if (binder == null) {
                null
            } else {
                val local: IInterface? = binder.queryLocalInterface("me.kang.virtual.remote.IPluginCaller")
                // Within the same process queryLocalInterface returns the implementation directly;
                // otherwise the binder is wrapped in a proxy for the remote call.
                if (local is IPluginCaller) local else PluginCallerProxy(binder)
            }
            val bitmap: Bitmap? = caller?.getIcon()
            // A missing binder or bitmap leaves icon null, so the package-manager icon is used
            // instead.
            info.icon = if (bitmap != null) BitmapDrawable(context.resources, bitmap) else null
        } ?: Log.w("InstalledAppInfo", "toAppManageInfo: $packageName, cause by plugin launch failure")
    }
    // These fallbacks also cover the case where the plugin branch was skipped entirely.
    if (info.name == null) info.name = appInfo.loadLabel(context.packageManager)
    if (info.icon == null) info.icon = appInfo.loadIcon(context.packageManager)
    info.pkgName = packageName
    info.path = appInfo.sourceDir
    info.flag = flag
    info.lastUpdateTime = lastUpdateTime
    info.appMode = appMode
    info.userId = userId
    info.appAlias = appAlias
    info
}
