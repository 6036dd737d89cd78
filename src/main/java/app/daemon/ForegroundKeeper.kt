/*
 * Wraps a service's notification in a silent sync-style foreground notification and starts the
 * service in the foreground. On Android O and later, a channel-backed builder is used only when
 * the host app targets API 26 or higher. On API 24 and below, tapping the notification starts
 * DaemonHiddenService, and the service is also started directly.
 */
package app.daemon

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import app.compat.CompatChannelHelper
import app.hook.AppHostHolder
import app.host.AppHostHolderImpl
import app.locator.ServiceLocator
import me.kang.virtual.daemon.DaemonHiddenService

/**
 * 守护服务进程保活工具：将指定 Service 提升为前台服务，
 * Android 7.0 (API 24) 及以下同时启动隐藏服务 [DaemonHiddenService]。
 */
object ForegroundKeeper {

    /**
     * 将当前 [service] 提升为前台服务。
     */
    fun keepServiceAlive(service: Service) {
        val context = service.applicationContext
        val channelId = CompatChannelHelper.channelId
        // Versions before O have no notification channels, so they always get a plain Builder; on
        // O and later the host's targetSdk, looked up through ServiceLocator, decides which
        // builder is used.
        val builder = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Notification.Builder(context)
        } else {
            // 宿主应用 targetSdk 低于 26 时不使用通知渠道
            if ((ServiceLocator.get(AppHostHolder::class.java) as AppHostHolderImpl).hostContext
                    .applicationInfo.targetSdkVersion < 26) {
                Notification.Builder(context)
            } else {
                // The builder returned here is the one configured by the apply block below, tied
                // to the channelId from CompatChannelHelper.
                ChannelNotificationHelper.createCompatChannel(context, channelId)
            }
        }.apply {
            setSmallIcon(android.R.drawable.ic_popup_sync)
            setContentTitle("Tip")
            setContentText("Keep app alive to receive new message on time")
            if (Build.VERSION.SDK_INT <= 24) {
                // Request code 0 and flags 0: the notification's tap target is
                // DaemonHiddenService, not an activity.
                val pending = PendingIntent.getService(
                    service, 0, Intent(service, DaemonHiddenService::class.java), 0
                )
                setContentIntent(pending)
            }
            setSound(null)
        }
        val notification: Notification = builder.notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both branches use notification ID 2781; the overload that adds a foreground service
            // type exists only from Q onward.
            service.startForeground(2781, notification, 1)
        } else {
            service.startForeground(2781, notification)
        }
        if (Build.VERSION.SDK_INT <= 24) {
            // This uses the same API 24 bound as the content intent, so the hidden service runs
            // even if the notification is never tapped.
            service.startService(Intent(service, DaemonHiddenService::class.java))
        }
    }
}
