package me.kang.virtual.daemon

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.daemon.notify.ForegroundNotifier

/**
 * The server process's keep-alive service: XBinderProvider and AppLifecycleProvider start it so
 * the process that holds the engine's services stays up; started sticky, never bound, in the
 * foreground with its notification.
 */
class DaemonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        ForegroundNotifier.promoteToForeground(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY
}
