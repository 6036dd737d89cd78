package me.kang.virtual.daemon

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started with the daemon on Android 7.0 and below: it takes the daemon's foreground notification
 * id (2781) and drops it at once, which removes the daemon's notification while the daemon stays
 * in the foreground.
 */
class DaemonHiddenService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION")
        startForeground(2781, Notification())
        @Suppress("DEPRECATION")
        stopForeground(true)
        stopSelf()
        return START_NOT_STICKY
    }
}
