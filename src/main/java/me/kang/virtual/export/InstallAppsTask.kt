package me.kang.virtual.export

import aidl.service.AppManagerHelper
import me.kang.vm.exp.LogTag

class InstallAppsTask(private val includeSystemApps: Boolean) {
    fun execute(): Any {
        return try {
            AppManagerHelper.filterInstalledApps(includeSystemApps)
        } catch (e: Exception) {
            // Every failure is rethrown as LogTag with a prefixed message, keeping the original as
            // its cause.
            throw LogTag("getInstallApps case:${e.message}", e)
        }
    }
}
