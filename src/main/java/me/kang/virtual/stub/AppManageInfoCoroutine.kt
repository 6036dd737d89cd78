/*
 * Suspend wrapper converting installed-app info to management info for one user.
 */
package me.kang.virtual.stub

import me.kang.virtual.ext.toAppManageInfo
import me.kang.virtual.remote.InstalledAppInfo

suspend fun appManageInfo(
    info: InstalledAppInfo,
    activity: PreShadowActivity,
    userID: Int
) = info.toAppManageInfo(activity, userID)
