/*
 * Reacts to a user being stopped by broadcasting a USER_REMOVED action for that user id as an
 * ordered broadcast. It uses the context obtained from ServiceLocator, and a ThreadedReceiver
 * built from the data directory and user id receives the final result. userStopAborted does
 * nothing.
 */
package user.bridge

import android.app.Activity
import android.app.IStopUserCallback
import android.content.Intent
import android.os.Binder
import app.client.core.VirtualCore
import locator.ServiceLocator
import app.log.ApplicationProvider
import app.runtime.RuntimeConfig
import app.runtime.RuntimeSetup
import me.kang.virtual.os.UserHandleHelper
import me.kang.virtual.x.server.um.ThreadedReceiver
import user.manage.UserDataDirectory

class UserStopCallback(private val service: UserDataDirectory) : IStopUserCallback.Stub() {
    override fun userStopped(userId: Int) {
        // The caller's binder identity is cleared so the broadcast is sent as this process. The
        // finally block restores it even if building or sending the broadcast throws.
        val token = Binder.clearCallingIdentity()
        try {
            val stopIntent =
                Intent("virtual.android.intent.action.USER_REMOVED")
            stopIntent.putExtra(
                Intent.EXTRA_USER_HANDLE,
                userId
            )
            RuntimeConfig.instance
            RuntimeSetup.get()
            UserHandleHelper
            val receiver = ThreadedReceiver(service, userId)
            val context =
                (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
            stopIntent.putExtra("_VA_|_user_id_", -1)
            // The receiver runs last, after every other receiver, starting from RESULT_OK with no
            // data or extras. The broadcast has no required permission, and the null scheduler
            // means the receiver runs on the context's main thread.
            context.sendOrderedBroadcast(
                stopIntent,
                null,
                receiver,
                null,
                Activity.RESULT_OK,
                null,
                null
            )
        } finally {
            Binder.restoreCallingIdentity(token)
        }
    }

    override fun userStopAborted(userId: Int) {
    }

}
