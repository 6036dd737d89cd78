/*
 * Loads installed apps through AppManagerHelper, optionally including system apps; a null result
 * becomes an empty list, and any exception is rethrown wrapped in LogTag.
 */
package me.kang.virtual.export

import aidl.service.AppManagerHelper
import me.kang.vm.exp.LogTag
import me.kang.virtual.remote.InstalledAppInfo

class InstallAppsTask(private val includeSystemApps: Boolean) {
    operator fun invoke(): List<InstalledAppInfo> {
        return try {
            AppManagerHelper.loadInstalledApps(includeSystemApps).orEmpty()
        } catch (e: Exception) {
            throw LogTag("getInstallApps case:${e.message}", e)
        }
    }
}
