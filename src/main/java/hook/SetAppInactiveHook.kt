package hook

import android.os.RemoteException
import app.bridge.ActivityManagerBridge
import app.error.ExceptionWrapper
import hook2.NamedHook
import java.lang.reflect.Method

class SetAppInactiveHook : NamedHook("setAppInactive") {
    override fun invokeOriginal(proxy: Any?, method: Method, vararg args: Any?): Any {
        // Calls passing only two arguments target user 0.
        val userId = if (args.size > 2) args[2] as Int else 0
        val packageName = args[0] as String
        val isInactive = args[1] as Boolean
        try {
            ActivityManagerBridge.instance.service.setAppInactive(packageName,isInactive,userId)
        } catch (e: RemoteException) {
            throw ExceptionWrapper.wrap(e)
        }
        // Returns 0 because the declared return type Any cannot be null.
        return 0
    }
}
