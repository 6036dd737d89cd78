/*
 * Builds the list of app entries for virtual apps. fetch asks VirtualBoxCore for installed apps,
 * skips those without users and, when requested, unlaunchable ones, then converts each with its
 * first user's id. That entry is kept only if the app is installed as that user. When multi-apps
 * are shown, each further user becomes a MultiAppManagerInfo derived from the first entry, with
 * its own alias and running state from ActivityManagerCaller.
 */
package me.kang.virtual.utils

import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import app.runtime.ActivityManagerCaller
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.ext.toAppManageInfo
import me.kang.virtual.remote.InstalledAppInfo.AppManageInfo
import me.kang.virtual.remote.InstalledAppInfo.MultiAppManagerInfo

@Keep
object AppListFetcher {
    private const val TAG = "AppListFetcher"

    /**
     * 获取所有虚拟应列表
     */
    suspend fun fetch(
        context: Context,
        isShowMulti: Boolean,
        isOnlyShowLaunchAble: Boolean,
        isIncludeGms: Boolean,
    ): List<AppManageInfo> {
        // isIncludeGms is passed straight through; a null or empty result yields an empty list.
        val allInstallApps = VirtualBoxCore.getAllInstallApps(isIncludeGms)
        val appManageInfos = mutableListOf<AppManageInfo>()
        Log.d(TAG, "onCreate: allInstallApps=$allInstallApps")
        if (allInstallApps.isNullOrEmpty()) {
            Log.w(TAG, "getAppInstallApps is null or empty")
            return appManageInfos
        }
        for (installedAppInfo in allInstallApps) {

            // Launchability is checked for every app but only causes a skip when
            // isOnlyShowLaunchAble is true.
            if (!VirtualBoxCore.isPackageLaunchAble(installedAppInfo.packageName)) {
                if (isOnlyShowLaunchAble) {
                    Log.w(TAG, "fetch: ${installedAppInfo.packageName} not launch able, return")
                    continue
                }
            }
            // 如果用户列表为空,则直接跳过
            if (installedAppInfo.installedUsers.isEmpty()) {
                Log.w(TAG, "fetch: ${installedAppInfo.packageName} users is empty, return")
                continue
            }
            // 获取第一个用户
            val firstUser = installedAppInfo.installedUsers.first()

            // 获取appManageInfo
            val appManageInfo = installedAppInfo.toAppManageInfo(context, firstUser.userId)
            // A failed conversion skips the whole app, including every extra user.
            if (appManageInfo == null) {
                Log.w(
                    TAG, "fetch: ${installedAppInfo.packageName}." +
                            "appManagerInfo = null, return"
                )
                continue
            }

            Log.i(
                TAG, "fetch: pkgName=${installedAppInfo.packageName}, installedUsers=${
                    installedAppInfo.installedUsers.joinToString()
                }"
            )
            // If the app is not installed as the first user, that entry is dropped, yet it still
            // serves as the base for the extra-user entries below.
            if (VirtualBoxCore.isAppInstalledAsUser(firstUser.userId, appManageInfo.pkgName)) {
                appManageInfo.appAlias = firstUser.appAlias
                appManageInfo.isRunning = ActivityManagerCaller
                    .isAppRunning(appManageInfo.pkgName, appManageInfo.userId, false)

                appManageInfos.add(appManageInfo)
            }

            // 是否显示多开应用
            if (isShowMulti) {
                // Index 0 is the first user handled above, so only later users become extra
                // entries; three users give two.
                for (multiAppInstallUserIndex in 1 until installedAppInfo.installedUsers.size) {
                    val multiAppInstallUser = installedAppInfo.installedUsers[multiAppInstallUserIndex]

                    // Each extra entry copies from the first user's info but takes the other
                    // user's id, alias and running state.
                    val multiAppManageInfo = MultiAppManagerInfo(
                        appManageInfo, multiAppInstallUser.userId
                    )
                    multiAppManageInfo.appAlias = multiAppInstallUser.appAlias
                    multiAppManageInfo.isRunning = ActivityManagerCaller.isAppRunning(
                        appManageInfo.pkgName, multiAppManageInfo.userId, false
                    )
                    // Entries keep install order, each app's first user before its extra users.
                    appManageInfos.add(multiAppManageInfo)
                }
            }
        }
        return appManageInfos
    }
}
