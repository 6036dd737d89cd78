/*
 * Installs an APK from a file path into the virtual environment when the host callback asks for
 * it, and launches the installed package right away if the install succeeds. The install options
 * and the launch arguments are fixed, so every request is handled the same way.
 */
package app.virtual

import android.net.Uri
import android.util.Log
import aidl.service.AppManagerHelper
import app.log.HostCallback as PluginInstallCallback
import java.io.File
import me.kang.virtual.export.EmptyUnitLambda
import me.kang.virtual.export.EmptyUnitSupplier
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallOptions

class PluginInstaller : PluginInstallCallback {

    override fun installApk(path: String) {
        Log.d("VMS-CORE", "onRequestInstall() called with: path = $path")
        // The two flags and the COMPARE_VERSION strategy are the same for every request. A failed
        // result is only logged, and nothing is launched.
        val options = InstallOptions.makeOptions(false, true, InstallOptions.UpdateStrategy.COMPARE_VERSION)
        val packageUri = Uri.fromFile(File(path))
        val installResult = AppManagerHelper.installPackage(packageUri, options)
        Log.d("VMS-CORE", "onRequestInstall: installResult=$installResult")
        if (installResult.isSuccess) {
            // A successful result is expected to carry a package name. If it is null, this line
            // throws instead of launching.
            val packageName = installResult.packageName!!
            VirtualBoxCore.launchApp(
                packageName,
                0,
                true,
                EmptyUnitSupplier.instance,
                EmptyUnitLambda.instance
            )
        }
    }

}
