package broadcast

import android.content.Intent
import app.client.core.VirtualCore

/** Tells the host UI that the space's app list changed. */
class BroadcastRefresher {
    fun refresh() {
        val context = VirtualCore.getInstance().context2
        context.sendBroadcast(Intent(ACTION).setPackage(context.packageName))
    }

    companion object {
        const val ACTION = "me.kang.virtual.action.APP_LIST_CHANGED"
    }
}
