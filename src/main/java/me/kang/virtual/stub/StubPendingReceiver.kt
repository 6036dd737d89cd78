/*
 * Receives broadcasts, pulls the proxy information out of the incoming intent through IntentFixer
 * and sends the restored real intent as a new broadcast. Failures while extracting are only
 * printed, and nothing is sent when no information or a user id of -1 comes back.
 */
package me.kang.virtual.stub

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import proxy.IntentFixer
import proxy.ProxyIntentInfo

class StubPendingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        var proxyInfo: ProxyIntentInfo? = null
        try {
            // Any throwable here leaves proxyInfo null, so onReceive returns quietly instead of
            // crashing the receiver.
            proxyInfo = IntentFixer.extractInfo(intent, false)
        } catch (t: Throwable) {
            t.printStackTrace()
        }

        if (proxyInfo != null) {
            val userId = proxyInfo.userId
            if (userId != -1) {
                // The restored intent is built for the extracted user id, and context!! assumes
                // the system passes a non-null context.
                val realIntent = IntentFixer.restoreIntent(proxyInfo.intent, userId)
                context!!.sendBroadcast(realIntent)
            }
        }
    }
}
