package dispatch

import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import ipc.VClientHolder
import me.kang.virtual.component.receiver.StubReceiver

/**
 * Kept by the process's client (JobPolicy). The static receivers of the app bound in this process, registered in the stub process for the
 * broadcasts the engine sends them, and the broadcasts held until the receiver finished (or a
 * timeout message with the broadcast's token finishes it).
 */
class ReceiverDispatcher {
    /** The user of the bound app; broadcasts for another user are not delivered. */
    var userId = 0

    val pendingReceivers = HashMap<IBinder?, PendingReceiver>()

    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            unregister(msg.obj as? IBinder)
        }
    }

    /** One StubReceiver for each receiver of the app, on the receiver's own action. */
    fun register(context: Context, receivers: Array<ActivityInfo>?) {
        for (info in receivers ?: return) {
            context.registerReceiver(StubReceiver(this, info), IntentFilter(componentAction(info.packageName, info.name)),
                Context.RECEIVER_EXPORTED)
        }
    }

    /** The held broadcast of the token is finished; false when none is held. */
    fun unregister(token: IBinder?): Boolean {
        val receiver = synchronized(pendingReceivers) {
            if (!pendingReceivers.containsKey(token)) return false
            pendingReceivers.remove(token)
        }
        receiver?.finish()
        return true
    }

    companion object {
        /** The dispatcher of this process's client. */
        @JvmStatic
        val instance: ReceiverDispatcher get() = VClientHolder.getInstance().receiverDispatcher

        /** The action the engine sends a broadcast for the receiver under. */
        @JvmStatic
        fun componentAction(packageName: String, className: String): String = "_VA_|_receiver_$packageName/$className"
    }
}
