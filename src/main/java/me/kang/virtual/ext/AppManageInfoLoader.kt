/*
 * Builds an AppManageInfo that describes one installed app for display. If the app's mode differs
 * from the host's, its name and icon come from a plugin call that receives the app's
 * ApplicationInfo. If that path is skipped or returns nothing, the label and icon are loaded
 * through the context's package manager. The remaining fields are copied from the
 * InstalledAppInfo.
 */
package me.kang.virtual.ext

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import appmode.AppModeChecker
import core.VirtualCore
import app.hook.AppHostHolder
import locator.ServiceLocator
import me.kang.virtual.receiver.addon.PluginHelper
import me.kang.virtual.remote.InstalledAppInfo
import remote.parcel.PluginCaller
import remote.parcel.PluginCallerProxy

class AppManageInfoLoader(private val appInfo: InstalledAppInfo, private val context: Context) {
    fun load(): InstalledAppInfo.AppManageInfo {
        val info = InstalledAppInfo.AppManageInfo()
        val internalAppInfo = appInfo.getApplicationInfo(0)
        // Apps whose appMode is 1 skip the plugin lookup and go straight to the package-manager
        // fallback.
        if (appInfo.appMode != 1) {
            val host = ServiceLocator.get(AppHostHolder::class.java) as VirtualCore
            val otherAppInfoMode = AppModeChecker.checkMode(internalAppInfo)
            if (host.isDifferentMode(otherAppInfoMode)) {
                val builder = PluginHelper.create()
                // The request uses the eleventh entry of PluginHelper.keys and sends the
                // ApplicationInfo under "applicationInfo".
                builder.key = PluginHelper.keys[10]
                val args = builder
                    .put("applicationInfo", internalAppInfo)
                    .build()
                // The reply gives the label under "app_name" and an optional binder under
                // "app_icon_provider".
                info.name = args.getString("app_name")
                val binder = args.getBinder("app_icon_provider")
                // A binder from this process is used directly, a remote one through a proxy.
                val self: PluginCaller? = if (binder == null) {
                    null
                } else {
                    val local = binder.queryLocalInterface("me.kang.virtual.remote.IPluginCaller")
                    if (local is PluginCaller) local else PluginCallerProxy(binder)
                }
                // If the binder is missing or the icon is null, info.icon stays null and the
                // fallback below fills it.
                if (self != null) {
                    val icon = self.icon
                    if (icon != null) {
                        info.icon = BitmapDrawable(context.resources, icon)
                    }
                }
            }
        }
        // This runs whenever the plugin path was skipped or produced no name.
        if (info.name == null) {
            info.name = internalAppInfo.loadLabel(context.packageManager)
        }
        if (info.icon == null) {
            info.icon = internalAppInfo.loadIcon(context.packageManager)
        }
        info.pkgName = appInfo.packageName
        info.path = internalAppInfo.sourceDir
        info.flag = appInfo.flag
        info.lastUpdateTime = appInfo.lastUpdateTime
        info.appMode = appInfo.appMode
        return info
    }
}
