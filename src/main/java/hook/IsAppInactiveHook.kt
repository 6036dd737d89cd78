package hook

import android.os.RemoteException
import app.bridge.ActivityManagerBridge
import app.error.ExceptionWrapper
import hook2.NamedHook
import java.lang.reflect.Method

/**
 * Answers isAppInactive from the virtual app service.
 */
class IsAppInactiveHook : NamedHook("isAppInactive") {
    override fun invokeOriginal(proxy: Any?, method: Method, vararg args: Any?): Any {
        // The user id is the optional second argument, defaulting to user 0.
        val userId = if (args.size > 1) args[1] as Int else 0
        val packageName = args[0] as String
        val isInactive = try {
            ActivityManagerBridge.instance.service.isAppInactive(packageName,userId)
        } catch (e: RemoteException) {
            // Remote failures are rethrown wrapped rather than answered with a default.
            throw ExceptionWrapper.wrap(e)
        }
        return isInactive
    }
}
