package user.manage

import android.os.RemoteException
import app.compat.BinderAliveChecker
import app.hook.LogHelper
import app.hook.LogService
import app.ipc.IUserManager
import app.ipc.UserManagerStub
import locator.ServiceLocator
import me.kang.virtual.remote.UserInfo2

object UserManagerClient {

    var userManager: IUserManager? = null

    @JvmStatic
    fun getUsers(excludeDying: Boolean): List<UserInfo2?> {
        // Any failure, not only RemoteException, yields an empty list instead of throwing.
        return runCatching {
            getUserManager().getUsers(excludeDying)
        }.getOrNull() ?: ArrayList()
    }


    /**
     * 获取Client实例
     */
    fun getUserManager(): IUserManager {
        // The cached manager is rebuilt only when its binder is dead or unset. An in-process local
        // interface is used directly; otherwise the binder is wrapped in a UserManagerStub proxy.
        if (!BinderAliveChecker.isBinderAlive2(this.userManager)) {
            synchronized(this) {
                // 获取用户管理服务单例
                val binder = UserManagerService.getSingleton()
                // 将binder转换为本地服务接口
                val obj = binder.queryLocalInterface("me.kang.virtual.x.server.IUserManager")
                // 如果转换成功则使用本地接口，否则创建远程代理
                this.userManager = if (obj is IUserManager) obj else UserManagerStub(binder)
            }
        }
        return this.userManager!!
    }


    fun getUserInfo(userId: Int): UserInfo2? = try {
        this.getUserManager().getUserInfo(userId)
    } catch (e: RemoteException) {
        e.printStackTrace()
        val logService = ServiceLocator.get(LogService::class.java)
        LogHelper.log(logService, "xoxo", "getUserInfo case:" + e.message, null, 12)
        null
    }


}
