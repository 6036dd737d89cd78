/*
 * Gives process-wide access to the user manager service and caches its binder in userManager.
 * getUserManager fetches the service again whenever the cached binder is not alive. It prefers a
 * same-process implementation and otherwise wraps the remote binder in UserManagerProxy.
 * getUserInfo and getUserList call through it and turn failures into null or an empty list.
 */
package user.bridge

import aidl.service.IUserManager
import aidl.service.UserManagerProxy
import android.content.Context
import android.os.RemoteException
import util.BinderUtils
import app.error.ExceptionWrapper
import locator.ServiceLocator
import app.log.LogService
import app.log.LogUtils
import servicemanager.ServiceManager2
import me.kang.virtual.remote.UserInfo

object UserInfoAccess {

    @JvmField
    var userManager: IUserManager? = null

    fun getUserManager(): IUserManager {
        // The liveness check runs outside the lock, and a dead or null cache triggers a fresh
        // lookup.
        if (!BinderUtils.isAlive(userManager)) {
            synchronized(this) {
                val binder =
                    ServiceManager2.getService(Context.USER_SERVICE)
                val manager = when {
                    // queryLocalInterface returns the object itself when the service lives in this
                    // process. Otherwise it yields nothing usable and the binder is wrapped in a
                    // proxy.
                    binder != null -> binder.queryLocalInterface("me.kang.virtual.x.server.IUserManager") as? IUserManager
                        ?: UserManagerProxy(binder)
                    else -> null
                }
                userManager = manager
                // userManager is already set to null here, so the next call retries the lookup
                // instead of reusing the failure.
                if (manager == null) {
                    throw ExceptionWrapper.wrap(NullPointerException("Local proxy user is null.."))
                }
            }
        }
        return userManager!!
    }

    fun getUserInfo(userId: Int): UserInfo? {
        try {
            // Only RemoteException is caught and logged, returning null. Anything else, including
            // the exception thrown when no service is found, propagates.
            return getUserManager().getUserInfo(userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            val logService = ServiceLocator.get(LogService::class.java)
            LogUtils.log(
                logService,
                "xoxo",
                "getUserInfo case:" + e.message
            )
        }
        return null
    }

    @JvmStatic
    fun getUserList(n: Boolean): List<UserInfo> {
        // Every failure, including a missing service, and a null reply both become a new empty
        // list.
        return kotlin.runCatching {
            getUserManager().getUsers(n) ?: ArrayList()
        }.getOrNull() ?: ArrayList()
    }
}
