/*
 * Reacts to real-system package broadcasts for packages the virtual package manager tracks. It
 * takes goAsync's pending result and finishes it on every path after that point. Only packages
 * whose cached setting has state 1 go further. For those, the service hub is notified first. A
 * replaced package is then reinstalled from its installed APK with a forced update, and a removed
 * package whose data was removed is fully uninstalled.
 */
package me.kang.virtual.receiver.server

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.bridge.SingletonAccess
import core.VirtualCore
import app.hook.AppHostHolder
import app.install.PackageCache
import app.ipc.VirtualPackageManager
import locator.ServiceLocator
import me.kang.virtual.remote.InstallOptions
import java.io.File

class PackageChangeReceiver(private val packageService: VirtualPackageManager) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val p: VirtualPackageManager = packageService
        // This returns before goAsync, so no pending result exists yet that would need finishing.
        if (p.reinstallingUnhooked) return
        val pendingResult = goAsync()
        if (intent == null) return pendingResult.finish()
        val action = intent.action ?: return pendingResult.finish()
        val data = intent.data ?: return pendingResult.finish()
        // For a package URI the scheme-specific part is the package name.
        val packageName = data.schemeSpecificPart ?: return pendingResult.finish()
        val setting = PackageCache.getPackageSetting(packageName)
        if (setting == null || setting.state != 1) return pendingResult.finish()
        val server = SingletonAccess.getInstance()
        server.serviceHub.onPackageChanged(packageName, -1)
        when (action) {
            Intent.ACTION_PACKAGE_REPLACED -> {
                // The lookup uses the host's real package manager, and NameNotFoundException
                // becomes null, which finishes the broadcast without reinstalling.
                val appInfo = try {
                    (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getContext()
                        .packageManager
                        .getApplicationInfo(packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                } ?: return pendingResult.finish()
                val options = InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.FORCE_UPDATE)
                // The APK at publicSourceDir is reinstalled into the virtual space.
                val result = p.installPackageImpl(Uri.fromFile(File(appInfo.publicSourceDir)), options)
                if (result.isUpdate) {
                    // it is an app already on virtual space
                }
            }
            Intent.ACTION_PACKAGE_REMOVED -> {
                // The extra defaults to false, so a removal without it leaves the virtual copy
                // installed.
                if (intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false)) {
                    // need to uninstall.
                    p.uninstallPackageFully(setting, true)
                }
            }
        }

        // Both branches and any other action end here, so the pending result is finished exactly
        // once.
        pendingResult.finish()
    }

}
