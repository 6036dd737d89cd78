package app.model

import me.kang.virtual.remote.InstalledAppInfo

/**
 * Holds one app for a batch add. addCount starts at 0 and isHideAdder at false.
 */
data class BatchAddAppInfoBean(
    var addCount: Int = 0,
    var isHideAdder: Boolean = false,
    val appInfo: InstalledAppInfo.ToInstallAppInfo,
)
