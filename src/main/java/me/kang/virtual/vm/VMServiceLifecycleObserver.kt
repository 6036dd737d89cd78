/*
 * Keeps the virtual app list in step with the host's packages each time a lifecycle owner resumes,
 * and drops that owner's cached listeners when it is destroyed. On resume, a coroutine on the IO
 * dispatcher walks the installed virtual apps. Those with appMode 1 are checked against the host
 * package manager: they are uninstalled if the host package is gone, or reinstalled from the
 * host's source APK when the host copy is newer. If any uninstall happened or any reinstall
 * succeeded, the listeners stored in service.cache under that owner are told the app list changed,
 * with every access to the shared cache holding its lock.
 */
package me.kang.virtual.vm

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.client.core.VirtualCore
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import locator.ServiceLocator
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstallResult
import app.log.ApplicationProvider
import aidl.service.AppManagerHelper

class VMServiceLifecycleObserver(private val service: VirtualCore) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        synchronized(service.cache) {
            // Removing the entry keeps the cache from holding the owner and its listeners once it
            // is destroyed.
            service.cache.remove(owner)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Syncs installed apps with the host's package state and notifies this owner's listeners on change
        CoroutineScope(Dispatchers.IO).launch {
            val installedApps = AppManagerHelper.getInstalledApps()
            // A null list ends the check without logging anything.
            installedApps?.let { appList ->
                Log.d("VMS-CORE","checkIfAppUpdate: installedApps=$installedApps")
                var needNotity = false
                appList.forEach { installedApp ->
                    if (installedApp.appMode == 1) {
                        var packageInfo: PackageInfo? = null
                        try {
                            packageInfo = (ServiceLocator[ApplicationProvider::class.java] as VirtualCore).packageManager.getPackageInfo(installedApp.packageName, 0)
                        } catch (ignore: PackageManager.NameNotFoundException) {
                        }
                        // A NameNotFoundException above leaves packageInfo null, which this branch
                        // treats as the host app being removed.
                        if (packageInfo == null) {
                            Log.d("VMS-CORE","checkIfAppUpdate: ${installedApp.packageName} not found, ready to uninstall")
                            VirtualBoxCore.uninstallApp(installedApp.packageName)
                            needNotity = true
                        } else {
                            val lastUpdateTime = packageInfo.lastUpdateTime
                            // Example: stored time 1000 and host time 2000 trigger a reinstall,
                            // while an equal or older host time does nothing.
                            if (lastUpdateTime > installedApp.lastUpdateTime) {
                                val hostApplicationInfo = packageInfo.applicationInfo
                                // Without applicationInfo there is no source path, so the update
                                // is skipped.
                                hostApplicationInfo?.let {
                                    Log.d("VMS-CORE","checkIfAppUpdate: ${installedApp.packageName} has changed, lastUpdateTime change from ${installedApp.lastUpdateTime} to $lastUpdateTime")
                                    val options = InstallOptions.makeOptions(
                                        true, false,
                                        InstallOptions.UpdateStrategy.FORCE_UPDATE
                                    )
                                    val sourceUri = Uri.fromFile(File(hostApplicationInfo.sourceDir))
                                    val installResult: InstallResult = VirtualBoxCore.installPackage(sourceUri, options)
                                    Log.d("VMS-CORE","checkIfAppUpdate: installResult=$installResult")
                                    // An uninstall always marks the list as changed, but a
                                    // reinstall does so only when it succeeds.
                                    if (installResult.isSuccess) {
                                        needNotity = true
                                    }
                                }
                            }
                        }
                    }
                }
                if (needNotity) {
                    synchronized(service.cache) {
                        // The listeners run on the IO thread while the cache lock is held.
                        val lifecycleListenerList = service.cache[owner]
                        if (lifecycleListenerList != null && lifecycleListenerList.isNotEmpty()) {
                            for (appListChangeListener in lifecycleListenerList) {
                                appListChangeListener.onAppChanged()
                            }
                        }
                    }
                } else {
                    Log.d("VMS-CORE","checkIfAppUpdate: no need to update")
                }
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
