package app.search

import android.content.ComponentName
import android.content.pm.PackageManager
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import hook.method.MethodHook
import java.lang.reflect.Method

class SearchableInfoHandler : MethodHook() {
    override fun getMethodName(): String {
        return "getSearchableInfo"
    }

    // Returns null when the host can resolve the component, otherwise calls the original method
    override fun invokeOriginal(receiver: Any?, method: Method, vararg args: Any?): Any? {
        // A null component skips the lookup, and the original method runs.
        val componentName = args[0] as ComponentName?
        if (componentName != null) {
            // The lookup uses the host context's package manager, not a per-app one.
            val pm = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageManager
            // A component the host does not know is not resolvable: the original method answers.
            val activityInfo = try { pm.getActivityInfo(componentName, 0) } catch (e: PackageManager.NameNotFoundException) { null }
            if (activityInfo != null) {
                return null
            }
        }
        return method.invoke(receiver, *args)
    }
}
