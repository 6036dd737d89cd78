/*
 * A suspend lambda that, when invoked in a coroutine, converts the installed app info into
 * app-manage info using the given activity.
 */
package me.kang.virtual.stub

import kotlinx.coroutines.CoroutineScope
import me.kang.virtual.ext.toAppManageInfo
import me.kang.virtual.remote.InstalledAppInfo

class AppManageInfoSuspendLambda(
    private val info: InstalledAppInfo,
    private val activity: PreShadowActivity
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        return info.toAppManageInfo(activity)
    }
}
