/*
 * Hooks that run around a client app's startup inside the virtual environment: before the app
 * starts, before its Application is created, and after it is created. The first and last hooks log
 * through one shared Logger2 instance, which is created lazily under a lock. Two specific package
 * names get extra handling before startup.
 */
package app.virtual

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.client.core.Logger2
import me.kang.vm.interfaces.IClientLifecycle
import mirror.android.app.LoadedApk
import mirror.android.os.ServiceManager

class VmClientLifecycle : IClientLifecycle {

    override fun beforeApplicationStart(packageName: String, processName: String, clientContext: Context) {
        // Double-checked creation: the second read inside the lock stops two threads that both saw
        // null from each creating a Logger2.
        val logger = Logger2.instance ?: synchronized(Logger2::class.java) {
            Logger2.instance ?: Logger2().also { Logger2.instance = it }
        }
        logger.warnModule("VMS-CORE", "$packageName application before start")
        if ("com.xingin.xhs" == packageName) {
            Log.d("VMS-CORE", "beforeApplicationStart: cancel ServiceManager inject")
            // Only for this one package, the mirrored ServiceManager.sServiceManager field is set
            // to null before its application starts. Every other package leaves the field
            // untouched.
            ServiceManager.sServiceManager.set(null)
        }

    }

    override fun beforeApplicationCreate(packageName: String, processName: String, clientApplication: Application) {
        // 记录日志
        Log.d("VMS-CORE", "beforeApplicationCreate() called with: packageName = $packageName, processName = $processName, clientApplication = $clientApplication")
        // Only for this package are the ReceiverDispatcher mirror classes accessed. Any Throwable
        // from that is swallowed, so it cannot stop the application from being created.
        if (TextUtils.equals(packageName, "com.baidu.homework")) {
            try {
                // Accessing the mirror classes forces them to be loaded
                val innerReceiverClass = LoadedApk.ReceiverDispatcher.InnerReceiver.Class
                val receiverDispatcherClass = LoadedApk.ReceiverDispatcher.Class
            } catch (ignored: Throwable) {
                // ignored
            }
        }
    }

    override fun afterApplicationCreate(packageName: String, processName: String, clientApplication: Application) {
        val logger = Logger2.instance ?: synchronized(Logger2::class.java) {
            Logger2.instance ?: Logger2().also { Logger2.instance = it }
        }
        logger.warnModule("VMS-CORE", "$packageName application after start")
    }

}
