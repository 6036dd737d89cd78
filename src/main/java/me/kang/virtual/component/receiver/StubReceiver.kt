/*
 * Receives broadcasts for one static receiver entry, unwraps the carried payload and hands
 * matching broadcasts on asynchronously while parking their pending result in the dispatcher. The
 * token read from the pending result keys the dispatcher's pendingReceivers map and is also the
 * object of a delayed handler message, so the dispatcher can find the entry again later.
 * Broadcasts that don't match, or arrive when the token field is unavailable, are finished at
 * once.
 */
package me.kang.virtual.component.receiver

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.IBinder
import android.os.Message
import mirror.RefObject as XRefObject
import dispatch.PendingReceiver
import dispatch.ReceiverDispatcher
import ipc.ReceiverData
import ipc.VClientHolder
import me.kang.virtual.remote.RemoteIntentData
import me.kang.vm.exp.LogTag

class StubReceiver(private val dispatcher: ReceiverDispatcher, private val activityInfo: ActivityInfo): BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val flag: Int = intent.flags
        // Registered-only broadcasts and the initial replay of a sticky broadcast are ignored
        // before goAsync is called, so nothing needs finishing.
        if (flag and Intent.FLAG_RECEIVER_REGISTERED_ONLY != 0 || isInitialStickyBroadcast) {
            return
        }
        intent.setExtrasClassLoader(RemoteIntentData::class.java.classLoader)
        var remoteIntentData: RemoteIntentData? =
            runCatching { intent.getParcelableExtra<RemoteIntentData>("_VA_|_data_") }.getOrNull()
        if (remoteIntentData == null) {
            // An intent without the wrapper is delivered as it is, with its package cleared.
            intent.setPackage(null)
            remoteIntentData = RemoteIntentData(-1, intent, null)
        }
        // From here on every path must either hand the pending result off or call finish, or the
        // broadcast stays open.
        val pendingResult: PendingResult = goAsync()
        var done = false
        // Only broadcasts aimed at this package and user are delivered; anything else is finished at once
        if ((remoteIntentData.targetPackage == null) || remoteIntentData.targetPackage == activityInfo.packageName) {
            // A userId of -1 matches whatever user the dispatcher serves.
            if ((remoteIntentData.userId == -1) || (remoteIntentData.userId == dispatcher.userId)) {
                val componentName = ComponentName(activityInfo.packageName, activityInfo.name)
                val pr = PendingReceiver(pendingResult)
                val mToken: XRefObject<IBinder>? = mirror.android.content.BroadcastReceiver.PendingResult.mToken
                if (mToken != null) {
                    val token = mToken.get(pendingResult)
                    synchronized(dispatcher.pendingReceivers) {
                        dispatcher.pendingReceivers.put(token, pr)
                    }
                    val msg = Message()
                    msg.obj = token
                    // The handler receives the token 8500 ms after the hand-off.
                    dispatcher.handler.sendMessageDelayed(msg, 8500L)
                    VClientHolder.getInstance().sendMessage(
                        2, ReceiverData(
                            pendingResult,
                            remoteIntentData.intent,
                            componentName,
                            activityInfo.processName,
                            LogTag("VM-STATIC-RECEIVER")
                        )
                    )
                    // done is set only after the hand-off, so finish is not called on a result
                    // that the dispatcher now owns.
                    done = true
                }
            }
        }
        if (!done) {
            pendingResult.finish()
        }
    }
}
