/*
 * Builds a ToInstallAppInfo from a host PackageInfo, taking label, icon and source path from its
 * ApplicationInfo and the clone count from the virtual install.
 */
package me.kang.virtual.ext

import android.content.Context
import android.content.pm.PackageInfo
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstalledAppInfo

/**
 * description:转换为未安装应用信息
 */
class ToInstallAppInfoCoroutine(val context: Context, val packageInfo: PackageInfo) {
    fun toInstallAppInfo(): InstalledAppInfo.ToInstallAppInfo {
        val pm = context.packageManager
        // This throws when the PackageInfo carries no ApplicationInfo, so callers must pass one
        // that has it.
        val appInfo = packageInfo.applicationInfo!!
        val info=InstalledAppInfo.ToInstallAppInfo()
        info.packageInfo = packageInfo
        // The count of users the package is installed for inside VirtualBoxCore, or 0 when it is
        // not installed there.
        info.cloneCount = VirtualBoxCore.getInstallApp(packageInfo.packageName)?.installedUsers?.size ?: 0
        info.name = appInfo.loadLabel(pm)
        info.packageName = appInfo.packageName
        info.icon = appInfo.loadIcon(pm)
        info.path = appInfo.sourceDir
        return info
    }
}
