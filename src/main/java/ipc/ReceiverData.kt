/*
 * Bundles what a broadcast delivery needs: the pending result, the intent, the target component,
 * the process name and a captured throwable, which are handed to ReceiverInvoker.
 */
package ipc

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Intent

data class ReceiverData(
    val pendingResult: BroadcastReceiver.PendingResult?,
    val intent: Intent?,
    val component: ComponentName?,
    val processName: String,
    val stacktrace: Throwable?
)
