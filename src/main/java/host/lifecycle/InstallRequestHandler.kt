package host.lifecycle

import android.net.Uri
import android.util.Log
import app.hook.HostHandler
import app.ipc.AppManager
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallOptions
import java.io.File

/**
 * @Description: Handler for new app installation requests in virtual environment
 * @Usage: Handles app installation requests, processes APK installation, and launches installed apps
 */
class InstallRequestHandler : HostHandler {

    /**
     * @Description: Handles new app installation requests from virtual environment
     * @Param: path
     * @Return: Unit
     * @Usage: Processes APK path, installs the app, and launches it if installation succeeds
     */
    override fun requestInstall(path: String) {
        // Log install request details
        Log.d("VMS-CORE", "onRequestInstall() called with: path = $path")

        // Create install options with update strategy
        val installOptions = InstallOptions.makeOptions(
            false,
            true,
            InstallOptions.UpdateStrategy.COMPARE_VERSION
        )

        // Convert APK path to URI
        val data = Uri.fromFile(File(path))

        // Execute installation through AppManager
        val installResult = AppManager.installApp(data, installOptions)

        // Log installation result
        Log.d("VMS-CORE", "onRequestInstall: installResult=$installResult")

        // Launch app if installation was successful
        if (installResult != null && installResult.isSuccess) {
            // Only a non-null, successful result launches the app; failures are just logged. The
            // package name is asserted non-null, so a success without one throws here. Both
            // callbacks are empty, so the launch outcome is not observed.
            VirtualBoxCore.launchApp(installResult.packageName!!, 0, true, {

            }) {

            }
        }
    }
}
