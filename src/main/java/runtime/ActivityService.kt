package runtime

import android.content.Intent
import app.client.core.VirtualCore

/** Package broadcasts of the space (PACKAGE_ADDED/REMOVED) to the virtual apps, tagged with the virtual user (-1: all). */
object ActivityService {
    @JvmStatic
    fun sendBroadcast(intent: Intent, userId: Int) {
        intent.putExtra("android.intent.extra.user_handle", userId)
        VirtualCore.getInstance().context2.sendBroadcast(intent)
    }
}
