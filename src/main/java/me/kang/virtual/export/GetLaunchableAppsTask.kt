/*
 * Lists installed apps that VirtualBoxCore reports as launchable; a null list from the app manager
 * gives an empty result.
 */
package me.kang.virtual.export

import aidl.service.AppManagerHelper as AppManager
import me.kang.virtual.remote.InstalledAppInfo

class GetLaunchableAppsTask {
    val launchableApps: List<InstalledAppInfo>
        get() = AppManager.getInstalledAppList()
            .orEmpty()
            .filter { VirtualBoxCore.isPackageLaunchAble(it.packageName) }
}
