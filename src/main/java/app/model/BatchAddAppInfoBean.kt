package app.model

import me.kang.virtual.remote.InstalledAppInfo

/**
 * Holds one app for a batch add. addCount starts at 0 and isFoot (the adder hidden) at false.
 */
data class BatchAddAppInfoBean(
    var addCount: Int = 0,
    var isFoot: Boolean = false,
    val info: InstalledAppInfo.ToInstallAppInfo,
)
