/*
 * Mirrors host package broadcasts into the virtual installer. For a tracked package with appMode
 * 1, a replace reinstalls it from the host APK with a forced update, and a removal with data
 * removed uninstalls it fully. Broadcasts are ignored while the installer is syncing.
 */
package me.kang.virtual.server

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import app.client.core.VirtualCore
import locator.ServiceLocator
import me.kang.virtual.remote.InstallOptions
import packages.PackageQueries
import app.log.ApplicationProvider
import app.runtime.RuntimeSetup
import aidl.service.AppManagerService
import java.io.File

class PackageChangeReceiver(private val installer: AppManagerService) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if(installer.syncing) return
        // goAsync keeps the broadcast alive while the install or uninstall runs. The finally block
        // finishes it on every return path inside the try, including the early returns.
        val pendingResult = goAsync()
        try {
        val action = intent?.action ?: return
        // The data URI has the form package:<name>, so the scheme-specific part is the package
        // name.
        val packageName=intent.data?.schemeSpecificPart?:return

        val ps=PackageQueries.find(packageName)?:return
        if (ps.appMode!=1) return

        val userHandle=-1
        RuntimeSetup.get().onPackageChanged(packageName,userHandle)

        when (action) {
            Intent.ACTION_PACKAGE_REPLACED -> {
                val pm = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageManager
                val info: ApplicationInfo? = try {
                    pm.getApplicationInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                }
                if (info==null){
                    return
                }
                val options = InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)
                installer.installPackageImpl(Uri.fromFile(File(info.publicSourceDir)),options)
            }

            Intent.ACTION_PACKAGE_REMOVED->{
                val dataRemoved = intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false)
                // During an update the platform also sends ACTION_PACKAGE_REMOVED with
                // EXTRA_DATA_REMOVED false, so only a true flag leads to a full uninstall.
                if (dataRemoved) {
                    installer.uninstallPackageFully(ps, true)
                }
            }
        }
        } finally {
            pendingResult.finish()
        }
    }

}
