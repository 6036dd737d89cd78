/*
 * ContentProvider used for its startup hook: onCreate runs when the app process starts and, if
 * VirtualCore is initialized with reflection loaded, watches the process lifecycle. When the main
 * process resumes, the daemon service is started, either at once when config asks for launch on
 * app start or only once a ':p' child process is running. After a start the observer removes
 * itself. The provider serves no data.
 */
package me.kang.vm

import android.app.ActivityManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.client.core.VirtualCore
import locator.ServiceLocator
import me.kang.virtual.daemon.DaemonService
import app.virtual.ProcessNameUtil
import app.log.ApplicationProvider
import util.NotificationConstants

class AppLifecycleProvider : ContentProvider(){
    companion object {
        private const val TAG = "AppLifecycleProvider"

        /**
         * Gets or creates the VirtualCore singleton with double-checked locking, then starts
         * DaemonService unless config hides the foreground notification.
         */
        private fun startDaemon(contentProvider: AppLifecycleProvider) {
            val virtualCore = VirtualCore.instance ?: synchronized(VirtualCore::class.java) {
                VirtualCore.instance ?: VirtualCore().also { VirtualCore.instance = it }
            }
            val isHideForegroundNotification = virtualCore.config.isHideForegroundNotification()
            if (isHideForegroundNotification) {
                Log.w(TAG, "startForegroundService: hide foreground notification, return")
                return
            }
            // Any exception from channel creation or the service start is caught here and logged,
            // so it never escapes into the lifecycle callback.
            val result = runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    NotificationConstants.createChannel(contentProvider.context, NotificationConstants.DAEMON_CHANNEL, "xdae")
                    NotificationConstants.createChannel(contentProvider.context, NotificationConstants.DEFAULT_CHANNEL, "xdef")
                }
                Log.i(TAG, "DAEMON-SERVER READY")

                val daemonIntent = Intent(contentProvider.context, DaemonService::class.java)
                // From Android O a background app must use startForegroundService, and the service
                // then has to call startForeground promptly; earlier versions use a plain
                // startService. If context is null, no service is started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    contentProvider.context?.startForegroundService(daemonIntent)
                else
                    contentProvider.context?.startService(daemonIntent)
            }
            result.onSuccess { Log.i(TAG, "DAEMON-SERVER START") }
            result.onFailure { Log.w(TAG, "DAEMON-SERVER FAILED:" + it.message)
                it.printStackTrace()
            }
        }
    }

    override fun onCreate(): Boolean {
        try {
            // Both flags must be set before the observer is added; otherwise only a warning is
            // logged and this provider never attempts to start the daemon.
            val isReady = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).let {
                    it.initialized && it.reflectionLoaded
            }
            if (isReady) {
                Log.i(TAG, "onCreate multi ready")
                val lifecycle = ProcessLifecycleOwner.get().lifecycle
                lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // Runs each time the process moves to the foreground, until a daemon start
                    // removes the observer.
                    override fun onResume(owner: LifecycleOwner) {
                        super.onResume(owner)
                        val daemonLaunchOnAppStart = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).let {
                            it.config.isDaemonLaunchOnAppStart
                        }
                        Log.i(TAG, "doOnMainProcessForegroundOnce foreground daemonLaunchOnAppStart=$daemonLaunchOnAppStart")
                        if (daemonLaunchOnAppStart) {
                            startDaemon(this@AppLifecycleProvider)
                            lifecycle.removeObserver(this)
                        } else {
                            val am = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).let {
                                it.context2.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                            }
                            // When the process list is unavailable or no process matches, the
                            // observer stays registered and the check repeats at the next resume.
                            // For example, with process name app, a running process app:p0 matches
                            // the prefix app:p.
                            val runningAppProcesses = am?.runningAppProcesses ?: return
                            val appProcess = runningAppProcesses.find {
                                it.processName.startsWith(ProcessNameUtil.getProcessName((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2)+":p")
                            } ?: return
                            startDaemon(this@AppLifecycleProvider)
                            lifecycle.removeObserver(this)
                        }
                    }

                    override fun onPause(owner: LifecycleOwner) {
                        super.onPause(owner)
                        Log.i(TAG, "doOnMainProcessForegroundOnce background")
                    }
                })
            } else {
                Log.w(TAG, "onCreate multi no ready")
            }
        } catch (e: Exception) {
            Log.w(TAG, "onCreate: multi isReady error", e)
        }
        return true
    }

    /**
     * The data methods are stubs that return null or 0.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
