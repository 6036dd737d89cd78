package app.storage

import android.content.Intent
import app.client.core.VirtualCore

/** Tells the virtual apps' processes that a storage redirection changed, so they read it again. */
class Notifier(private val service: VirtualStorageService) {
    fun notifyChanged() {
        val context = VirtualCore.getInstance().context2
        context.sendBroadcast(Intent(ACTION).setPackage(context.packageName))
    }

    companion object {
        const val ACTION = "me.kang.virtual.action.STORAGE_CHANGED"
    }
}
