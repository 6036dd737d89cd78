/*
 * Exposes the installed-app list through a property read and rethrows any failure as a
 * VmRuntimeException carrying the original cause.
 */
package me.kang.virtual.export

import aidl.service.AppManagerHelper as AppManager
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.vm.exp.VmRuntimeException

class GetInstallAppsTask {

    val installApps: List<InstalledAppInfo>?
        get() = try {
            AppManager.getInstalledAppList()
        } catch (e: Exception) {
            throw VmRuntimeException(
                "getInstallApps case:" + e.message,
                e
            )
        }
}
