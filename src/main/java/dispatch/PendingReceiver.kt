package dispatch

import android.content.BroadcastReceiver

/** A broadcast handed to the client's handler whose result is still held. */
class PendingReceiver(val pendingResult: BroadcastReceiver.PendingResult) {
    fun finish() {
        runCatching { pendingResult.finish() }
    }
}
