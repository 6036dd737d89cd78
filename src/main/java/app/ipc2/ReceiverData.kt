/*
 * Bundles a pending broadcast result, its intent, component, process name and a Throwable for
 * receiver dispatch.
 */
package app.ipc2

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent

data class ReceiverData(val pendingResult: BroadcastReceiver.PendingResult?, val intent: Intent?,
                   val component: ComponentName?, val processName: String, val stacktrace: Throwable?
)
