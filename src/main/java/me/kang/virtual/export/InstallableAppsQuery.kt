package me.kang.virtual.export

import android.content.pm.ApplicationInfo
import android.util.Log
import appfilter.HiddenAppFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import locator.ServiceLocator
import me.kang.virtual.ext.ToInstallAppInfoCoroutine
import me.kang.virtual.remote.InstalledAppInfo
import app.log.ApplicationProvider
import app.client.core.VirtualCore

class InstallableAppsQuery(private val includeSystemApps: Boolean) {
    suspend operator fun invoke(): List<InstalledAppInfo.ToInstallAppInfo> {
        val allInstalled = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).packageManager
            .getInstalledPackages(0)
        val filtered = allInstalled.filter { info ->
            info.packageName != (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).config.mainPackageName &&
            info.packageName != (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).config.extEnginePackageName &&
            !HiddenAppFilter.isHidden(info.packageName) &&
            // Unless system apps are wanted, keep only non-system apps in the regular app uid range
            (includeSystemApps || run {
                // Packages without applicationInfo pass here but are rejected by the check below.
                val ai = info.applicationInfo ?: return@run true
                // Example: uid 10123 without FLAG_SYSTEM is kept, while uid 1000 or a flagged
                // system app is dropped.
                ai.uid in 10000..19999 && (ai.flags and ApplicationInfo.FLAG_SYSTEM) == 0
            }) &&
            run {
                // Keeps only packages that carry code and have a public or plain source path.
                val ai = info.applicationInfo ?: return@run false
                (ai.flags and ApplicationInfo.FLAG_HAS_CODE) != 0 &&
                !(ai.publicSourceDir ?: ai.sourceDir).isNullOrEmpty()
            }
        }

        val result = ArrayList<InstalledAppInfo.ToInstallAppInfo>()
        for (info in filtered) {
            // The filter above already drops packages with no applicationInfo.
            if (info.applicationInfo == null) {
                Log.w("VMS-CORE", "queryCanInstallAppList: ${info.packageName} aInfo = null")
                continue
            }
            val context = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
            // Apps are converted one at a time on Dispatchers.Default, in installed-package order.
            result.add(withContext(Dispatchers.Default) { ToInstallAppInfoCoroutine(context, info).toInstallAppInfo() })
        }
        return result
    }
}
