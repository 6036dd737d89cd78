/*
 * Builds a list of installed packages for display from the host package manager. It drops the
 * host's own packages, filtered names, apps without code and apps without a source path. Unless
 * showAll is set, it also drops system apps and apps outside the application UID range.
 */
package me.kang.virtual.export

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process.FIRST_APPLICATION_UID
import android.os.Process.LAST_APPLICATION_UID
import appfilter.HiddenAppFilter as PackageFilters
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator

class InstalledAppsCollector(private val showAll: Boolean) {

    fun getInstalledApps(): List<PackageInfo> {
        val host = ServiceLocator.get<ApplicationProvider>(ApplicationProvider::class.java) as VirtualCore
        val pm = host.packageManager
        val packages = pm.getInstalledPackages(0)
        val result = ArrayList<PackageInfo>()
        for (pkg in packages) {
            // The main and extension-engine package names from the host config are skipped, so the
            // host never lists its own packages.
            if (pkg.packageName == (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).config.mainPackageName
                || pkg.packageName == (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).config.extEnginePackageName) continue
            if (PackageFilters.isFiltered(pkg.packageName)) continue
            if (!showAll) {
                val uid = pkg.applicationInfo.uid
                // A uid below FIRST_APPLICATION_UID or above LAST_APPLICATION_UID marks a
                // non-application package, which is skipped when showAll is false.
                if (uid < FIRST_APPLICATION_UID || uid > LAST_APPLICATION_UID) continue
                if ((pkg.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) continue
            }
            val ai = pkg.applicationInfo
            if ((ai.flags and ApplicationInfo.FLAG_HAS_CODE) == 0) continue
            // publicSourceDir is preferred, with sourceDir as the fallback; a package with neither
            // is dropped.
            val path = ai.publicSourceDir ?: ai.sourceDir
            if (path.isNullOrEmpty()) continue
            result.add(pkg)
        }
        return result
    }
}
