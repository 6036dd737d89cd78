package me.kang.virtual.hook.proxies.am

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import app.client.core.VirtualCore
import app.runtime.ActivityManagerCaller
import hook.method.NamedMethodHook
import me.kang.virtual.os.UserHandleHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/** Hooks of the activity manager and activity task manager interfaces (registered through @Inject). */
class MethodProxies {

    /**
     * A hosted app's start of an activity that an installed app has goes to the engine's activity
     * manager, which starts the stub activity standing for it; any other start goes to the system.
     * The arguments after the intent are resolvedType, resultTo, resultWho and requestCode.
     */
    open class StartActivity : NamedMethodHook("startActivity") {
        override fun invokeOriginal(which: Any?, method: Method, vararg args: Any?): Any? {
            val index = args.indexOfFirst { it is Intent }
            val intent = args[index] as Intent
            val userId = UserHandleHelper.myUserId()
            val info = VirtualCore.getInstance().resolveActivity(intent, userId)
                ?: return try {
                    method.invoke(which, *args)
                } catch (e: InvocationTargetException) {
                    throw e.cause!!
                }
            return ActivityManagerCaller.startActivity(intent, info, args.getOrNull(index + 2) as IBinder?,
                args.lastOrNull { it is Bundle } as Bundle?, args.getOrNull(index + 3) as String?,
                args.getOrNull(index + 4) as? Int ?: -1, userId)
        }
    }

    /** navigateUpTo goes to the system as it is. */
    class NavigateUpTo : NamedMethodHook("navigateUpTo")

    /** The activity client controller is the system's. */
    class GetActivityClientController : NamedMethodHook("getActivityClientController")
}
