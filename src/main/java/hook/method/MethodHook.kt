/*
 * Base class for a single intercepted method, plus static helpers that read host state from the
 * VirtualCore registered as ApplicationProvider. Subclasses name the method they handle. The open
 * members give defaults that intercept every call, invoke the original reflectively and return
 * results unchanged. The helpers cover the current context and package, user id substitution in
 * arguments, package visibility rules, settings, engine state, and the remote service key and
 * version.
 */
package hook.method

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.RemoteException
import aidl.service.AppManagerHelper as AppManager
import android.os.Process
import binder.RemoteServices
import app.compat.IntentWhitelist
import appfilter.HiddenAppFilter as PackageFilters
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import me.kang.virtual.os.UserHandleHelper
import me.kang.vm.core.SettingConfig
import java.lang.reflect.Method

abstract class MethodHook {

    open fun isEnabled(): Boolean {
        return true
    }

    open fun replaceResult(which: Any?): Any? {
        return which
    }

    /**
     * The default of true means every call is intercepted unless a subclass narrows it.
     */
    open fun shouldIntercept(which: Any?, method: Method, vararg args: Any?): Boolean {
        return true
    }

    /**
     * Calls the method reflectively on which with the same arguments. An exception thrown by the
     * target arrives wrapped in InvocationTargetException.
     */
    open fun invokeOriginal(which: Any?, method: Method, vararg args: Any?): Any? {
        return method.invoke(which, *args)
    }

    abstract fun getMethodName(): String?


    companion object {
        @JvmStatic
        fun getContext(): Context {
            return (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
        }

        @JvmStatic
        fun getHostPackageName(): String {
            return (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
        }

        // Replaces a zero int argument with the virtual user id, if one is active
        @JvmStatic
        fun replaceUserIdArg(origin: Array<Any?>) {
            val userId = UserHandleHelper.myUserId()
            if (userId == 0) return
            // The scan keeps overwriting intPos, so only the last zero Int is replaced. For
            // example, with user 2, the arguments [0, "pkg", 0] become [0, "pkg", 2]. A Long zero
            // is not matched.
            var intPos = -1
            var i = 0
            while (i < origin.size) {
                val a = origin[i]
                if (a is Int && a == 0) intPos = i
                i++
            }
            if (intPos >= 0) {
                origin[intPos] = UserHandleHelper.myUserId() as Any
            }
        }

        @JvmStatic
        fun currentUserId(): Int {
            // Reads VirtualCore.uid, not UserHandleHelper.myUserId as replaceUserIdArg does.
            return (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).uid
        }


        @JvmStatic
        fun isAllowedPackageName(pkg: String): Boolean {
            // Looks up the package with flags 0. A missing package prints its stack trace and
            // yields false.
            try {
                val info = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).packageManager.getApplicationInfo(pkg, 0)
                return isAllowedPackage(info)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return false
        }

        @JvmStatic
        fun isAllowedPackage(info: ApplicationInfo): Boolean {
            val whiteList = IntentWhitelist.packages
            // Because && binds tighter than ||, the expression groups as: host package, or (not
            // filtered and (whitelisted or ((uid < 10000 or not an updated system app) and
            // (whitelisted or uid < 10000 or system app)))), or installed according to AppManager.
            // For example, an unfiltered, unwhitelisted app with uid 10050 and neither system flag
            // passes the first inner test but fails the second, so it is allowed only if
            // AppManager reports it installed.
            val enabled = getHostPackageName() == info.packageName
                    || !PackageFilters.isFiltered(info.packageName)
                    && (whiteList.contains(info.packageName)
                    || ((info.uid < 10000) || (info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)
                    && (whiteList.contains(info.packageName)
                    || (info.uid < 10000)
                    || (info.flags and ApplicationInfo.FLAG_SYSTEM) != 0))
                    || AppManager.isAppInstalled(info.packageName)
            return enabled
        }

        @JvmStatic
        fun isMainPackage(packageName: String): Boolean {
            // True for either the main package or the external engine package named in the current
            // settings.
            val config = getSettings()
            return packageName == config.mainPackageName
                    || packageName == config.extEnginePackageName
        }

        @JvmStatic
        fun getSettings(): SettingConfig {
            return (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).config
        }

        @JvmStatic
        fun isEngineReady(): Boolean {
            return (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isServer()
        }

        @JvmStatic
        fun isInstalled(): Boolean {
            return (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isPluginProcess
        }


        @JvmStatic
        fun getRemoteKey(): String? {
            return RemoteServices.get().getKey()
        }

        @JvmStatic
        fun getRemoteVersion(): Int {
            return RemoteServices.get().getVersion()
        }

    }


    /**
     * Final, so every hook prints as its method name, for example "Method : null" when
     * getMethodName returns null.
     */
    final override fun toString(): String {
        return "Method : " + getMethodName()
    }
}
