package util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.annotation.RequiresApi

/** The engine's notification channels: the daemon's and the default one (ids as ShortcutConstants names them). */
object NotificationConstants {
    const val DAEMON_CHANNEL = "vbox_daemon"
    const val DEFAULT_CHANNEL = "vbox_default"

    @RequiresApi(26)
    @JvmStatic
    fun createChannel(context: Context?, channelId: String, name: String) {
        val manager = context?.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return
        manager.createNotificationChannel(NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW))
    }
}
