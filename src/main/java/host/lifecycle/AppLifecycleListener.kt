package host.lifecycle

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.core.VboxLogger
import me.kang.vm.interfaces.IClientLifecycle
import mirror.android.app.LoadedApk
import mirror.android.os.ServiceManager

/**
 * @Description: Application lifecycle listener for VMS-CORE virtual environment
 * @Usage: Manages application lifecycle events before and after creation in virtual environment
 */
class AppLifecycleListener : IClientLifecycle {

    /**
     * @Description: Called after application creation in virtual environment
     * @Usage: Logs successful application creation event
     */
    override fun afterApplicationCreate(
        packageName: String,
        processName: String,
        clientApplication: Application
    ) {
        // Log application creation completion
        VboxLogger.instance().warn("VMS-CORE", "$packageName application after start")
    }

    /**
     * @Description: Called before application creation in virtual environment
     * @Usage: Handles special cases for specific packages and logs application creation details
     */
    override fun beforeApplicationCreate(
        packageName: String,
        processName: String,
        clientApplication: Application
    ) {
        // Log detailed application creation information
        Log.d(
            "VMS-CORE",
            "beforeApplicationCreate() called with: packageName = $packageName, processName = $processName, clientApplication = $clientApplication"
        )

        // Handle Baidu Homework app specifics
        if (TextUtils.equals(packageName, "com.baidu.homework")) {
            // Any Throwable from resolving these mirror classes is swallowed, so a missing class
            // never stops application creation for this package.
            try {
                val innerReceiverClass = LoadedApk.ReceiverDispatcher.InnerReceiver.Class
                val receiverDispatcherClass = LoadedApk.ReceiverDispatcher.Class
            } catch (ignored: Throwable) {
            }
        }
    }

    /**
     * @Description: Called before application starts in virtual environment
     * @Usage: Logs application start event and handles special cases for specific packages
     */
    override fun beforeApplicationStart(
        packageName: String,
        processName: String,
        clientContext: Context
    ) {
        // Log application start event
        VboxLogger.instance().warn("VMS-CORE", "$packageName application before start")

        // Handle XHS app specifics - prevent ServiceManager injection
        if ("com.xingin.xhs" == packageName) {
            Log.d("VMS-CORE", "beforeApplicationStart: cancel ServiceManager inject")
            // For this one package the cached ServiceManager reference is cleared before the app
            // starts. Every other package keeps it untouched.
            ServiceManager.sServiceManager.set(null)
        }
    }
}
