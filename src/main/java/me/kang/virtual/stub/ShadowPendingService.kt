/*
 * Relays a pending service start to its real target. IntentFixer unpacks the carried intent and
 * user id. In the server process the target intent is started directly with the user id attached.
 * Otherwise the intent is resolved to a ServiceInfo and wrapped by ProxyServiceIntentFactory for
 * the process described by ActivityManagerCaller's ClientConfig.
 */
package me.kang.virtual.stub

import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import app.log.ApplicationProvider
import app.client.core.VirtualCore
import locator.ServiceLocator
import me.kang.virtual.remote.ClientConfig
import proxy.IntentFixer
import proxy.ProxyServiceIntentFactory
import proxy.ProxyIntentInfo
import app.runtime.ActivityManagerCaller

open class ShadowPendingService : Service() {
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This service keeps no work of its own, so it stops right away. The forwarded start still
        // happens later in this same call.
        stopSelf()
        val targetIntent: Intent?
        var result: ProxyIntentInfo?
        try {
            result = IntentFixer.extractInfo(intent, false)
        } catch (t: Throwable) {
            t.printStackTrace()
            // An extraction failure is handled like an intent with nothing to forward.
            result = null
        }
        // A user id of -1 drops the request silently.
        if (result != null && result.userId != -1) {
            targetIntent = result.intent
            val userId: Int = result.userId
            if ((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isServer()) {
                targetIntent.putExtra(
                    "_VA_|_user_id_",
                    userId
                )
                startService(targetIntent)
            } else {
                val info: ServiceInfo? =
                    (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).resolveService(targetIntent, userId)
                // If the service does not resolve for that user, nothing is started.
                if (info != null) {
                    val config: ClientConfig =
                        ActivityManagerCaller.resolveService(info.packageName, info.processName, userId)!!
                    val finalIntent: Intent = ProxyServiceIntentFactory.createStartProxyServiceIntent(
                        config.processId,
                        config.processFlag,
                        info,
                        targetIntent,
                        userId
                    )
                    startService(finalIntent)
                }
            }
        }
        // The system will not restart this relay with a null intent after process death.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
}
