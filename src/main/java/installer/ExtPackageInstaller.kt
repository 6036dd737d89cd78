package installer

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import me.kang.virtual.export.VirtualBoxCore

/**
 * Takes the user to the extension package (the plugin engine that runs 32-bit apps): its settings
 * page when the device has it, where permissions and auto-start are granted; otherwise the system
 * installer with the engine that the app bundles.
 */
class ExtPackageInstaller {

    fun install(context: Context, packageManager: PackageManager, extPackage: String) {
        val installed = runCatching { packageManager.getPackageInfo(extPackage, 0) }.isSuccess
        if (installed) {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", extPackage, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        } else {
            MainScope().launch { VirtualBoxCore.installPluginEngine() }
        }
    }

    companion object {
        @JvmStatic
        val instance = ExtPackageInstaller()
    }
}
