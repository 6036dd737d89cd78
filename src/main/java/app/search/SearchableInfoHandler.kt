package app.search

import android.content.ComponentName
import app.core.VirtualCore
import app.hook.AppHostHolder
import app.locator.ServiceLocator
import hook.method.MethodHook
import java.lang.reflect.Method

class SearchableInfoHandler : MethodHook() {
    override fun getMethodName(): String {
        return "getSearchableInfo"
    }

    // Returns null when the host can resolve the component, otherwise calls the original method
    override fun invokeOriginal(receiver: Any, method: Method, vararg args: Any?): Any? {
        // A null component skips the lookup, and the original method runs.
        val componentName = args[0] as ComponentName?
        if (componentName != null) {
            // The lookup uses the host context's package manager, not a per-app one.
            val pm = (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).context.packageManager
            val activityInfo = pm.getActivityInfo(componentName, 0)
            if (activityInfo != null) {
                return null
            }
        }
        return method.invoke(receiver, *args)
    }
}
