/*
 * Builds a silent notification and uses it to put the given service into the foreground, picking
 * the builder constructor, the startForeground overload and extra steps by platform level. On
 * Android N and below it also attaches a content intent that starts DaemonHiddenService, and
 * starts that service itself after going foreground. From S onward a refused foreground start is
 * logged and swallowed, while on lower levels any exception from startForeground reaches the
 * caller.
 */
package app.daemon.notify

import android.app.ForegroundServiceStartNotAllowedException
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.util.Log
import app.client.core.VirtualCore
import locator.ServiceLocator
import me.kang.virtual.R
import me.kang.virtual.daemon.DaemonHiddenService
import app.log.ApplicationProvider
import util.NotificationConstants

object ForegroundNotifier {
    @JvmStatic
    fun promoteToForeground(service: Service) {
        val context = service.applicationContext
        val id = NotificationConstants.DAEMON_CHANNEL
        // A channel builder is used only when both the device and the target SDK read from
        // VirtualCore's context2 are at O or later. For example, an O device with a target SDK of
        // 25 falls back to Notification.Builder(context).
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            && (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.O
        ) {
            Notification.Builder(context, id)
        } else {
            Notification.Builder(context)
        }

        builder.setSmallIcon(android.R.drawable.ic_popup_sync)
        val title = service.applicationContext.getString(R.string.notify_foreground_title)
        val content = service.applicationContext.getString(R.string.notify_foreground_content)
        builder.setContentTitle(title).setContentText(content)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            builder.setContentIntent(
                PendingIntent.getService(
                    service,
                    0,
                    Intent(service, DaemonHiddenService::class.java),
                    0
                )
            )
        }
        builder.setSound(null)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            try {
                // ForegroundServiceStartNotAllowedException exists only from S, so only this
                // branch catches it; on that path the service is left without foreground status.
                service.startForeground(
                    2781,
                    builder.build(),
                    android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
                )
            } catch (e: ForegroundServiceStartNotAllowedException) {
                Log.e("CoreUtils", "[crashIfDebug] startForeground error", e)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            service.startForeground(
                2781,
                builder.build(),
                android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            service.startForeground(2781, builder.build())
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            service.startService(Intent(service, DaemonHiddenService::class.java))
        }
    }
}
