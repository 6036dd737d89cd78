package user.manage

import android.app.IStopUserCallback
import android.content.Intent
import app.bridge.SingletonAccess
import app.core.VirtualCore
import app.hook.AppHostHolder
import locator.ServiceLocator
import me.kang.virtual.x.server.update.UserRemovedResultReceiver

// UserStopCallback 类用于处理用户停止时的回调
class UserStopCallback(val service: UserManagerService) : IStopUserCallback.Stub() {

    //实现停止用户时的回调
    override fun userStopped(userId: Int) {
        // The caller's identity is cleared so the broadcast goes out under this process's
        // identity. The finally block restores it even if building or sending the broadcast
        // throws.
        val clearCallingIdentity = clearCallingIdentity()
        try {
            val intent = Intent("virtual.android.intent.action.USER_REMOVED")
            intent.putExtra("android.intent.extra.user_handle", userId)
            // 触发单例获取
            SingletonAccess.get()
            val resultReceiver = UserRemovedResultReceiver(service, userId)
            val context = (ServiceLocator.get(
                AppHostHolder::class.java
            ) as VirtualCore).getContext3()
            intent.putExtra("_VA_|_user_id_", -1)
            // Because the broadcast is ordered, resultReceiver gets the final result after every
            // other receiver.
            context.sendOrderedBroadcast(intent, null, resultReceiver, null, -1, null, null)
        } finally {
            restoreCallingIdentity(clearCallingIdentity)
        }
    }

    override fun userStopAborted(userId: Int) {
    }
}
