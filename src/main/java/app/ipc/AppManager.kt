/*
 * Top-level helpers that call the app-management service over Binder and turn its answers into
 * plain values for this process. Every service call goes through getAppManager(), which reuses the
 * cached appManager while BinderAliveChecker reports it alive and otherwise looks the binder up
 * again under a lock. The helpers differ in how they handle failure: some rethrow wrapped
 * exceptions, others print the trace and return false or null.
 */
package app.ipc

import android.net.Uri
import android.os.ConditionVariable
import android.os.IBinder
import android.os.RemoteException
import app.binder.BinderBridge
import app.compat.BinderAliveChecker
import app.hook.AppHostHolder
import app.hook.AuthorityConfigService
import app.hook.LogService
import app.ipc2.AppManager
import app.ipc2.AppManagerConstants
import app.ipc2.AppManagerProxy
import errors.ErrorWrapper
import locator.ServiceLocator
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstallResult
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.receiver.server.InstallCallbackStub
import me.kang.vm.exp.VmRuntimeException

/**
 * Cached service handle. It is null until the first lookup, and again after a lookup that finds no
 * binder.
 */
var appManager: AppManager? = null
private val lock = Any()

/**
 * A RemoteException is printed and rethrown through ErrorWrapper, so a transport failure never
 * shows up as false.
 */
fun isInstalled(packageName: String?): Boolean {
    try {
        return getAppManager().isAppRunning(packageName)
    } catch (e: RemoteException) {
        e.printStackTrace()
        val code = VmRuntimeException.CODE
        throw ErrorWrapper.wrap(e)
    }
}

fun isPluginInstalled(): Boolean {
    val c = ServiceLocator.get(AuthorityConfigService::class.java)
    return isPackageInstalled("com.ld.space.plugin")
}

/**
 * Queries the host's package manager, not the virtual service. A null or empty name returns false
 * without any lookup, and any Throwable from getApplicationInfo (such as an unknown package) is
 * printed and also gives false.
 */
fun isPackageInstalled(packageName: String?): Boolean {
    var isInstalled: Boolean = false
    if (packageName != null && packageName != "") {
        try {
            isInstalled = ServiceLocator.get(AppHostHolder::class.java).getPackageManager().getApplicationInfo(packageName, 0) != null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return isInstalled
}

fun isPackageRunning(packageName: String?): Boolean {
    try {
        return getAppManager().isAppHidden(packageName)
    } catch (e: RemoteException) {
        val code = VmRuntimeException.CODE
        throw ErrorWrapper.wrap(e)
    }
}

/**
 * Any failure is printed and turned into null, so a null result can come either from the service
 * or from a failed call.
 */
fun getInstalledAppList(): List<InstalledAppInfo?>? {
    var infos: List<InstalledAppInfo?>? = null
    try {
        infos = getAppManager().getInstalledApps(0)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return infos
}

/**
 * Blocks the caller until es is opened. The callback is given both rs and es, and whatever rs[0]
 * holds at that moment is returned, or null if nothing was stored. block() has no timeout, so the
 * caller waits until es opens.
 */
fun installApp(uri: Uri?, installOptions: InstallOptions?): InstallResult? {
    val es = ConditionVariable()
    val rs = arrayOfNulls<InstallResult>(1)
    getAppManager().installPackage(uri, installOptions, InstallCallbackStub(rs, es))
    es.block()
    return rs[0]
}

fun getInstalledAppInfo(packageName: String?): InstalledAppInfo? {
    var app: InstalledAppInfo? = null
    try {
        app = getAppManager().getInstalledAppInfo(packageName, 0)
    } catch (e: Throwable) {
        e.printStackTrace()
    }
    return app
}

/**
 * Any Throwable here, not only RemoteException, is rethrown as a VmRuntimeException with the
 * original as its cause.
 */
fun isPackageInstalledChecked(packageName: String?): Boolean {
    try {
        return getAppManager().isLaunchable(packageName)
    } catch (e: Throwable) {
        throw VmRuntimeException("App-Server has crash!", e)
    }
}
fun getAppManager(): AppManager {
    // Fast path without the lock: a live cached handle is returned at once.
    if (BinderAliveChecker.isBinderAlive2(appManager)) {
        return  appManager!!
    }
    synchronized(lock) {
        val b: IBinder? = BinderBridge.getBinder("app")
        val device_id =  AppManagerConstants.VERSION
        // A null binder leaves appManager null, and the !! on the return then throws
        // NullPointerException to the caller.
        appManager = if (b == null) {
            null
        } else {
            // If the service lives in this process, queryLocalInterface returns the object itself
            // and calls skip the proxy. Otherwise the raw binder is wrapped in AppManagerProxy.
            val i = b.queryLocalInterface("me.kang.virtual.x.IAppManager")
            if (i is AppManager) {
               i
            } else {
                AppManagerProxy(b)
            }
        }
        ServiceLocator.get(LogService::class.java).warn("xx", "获取到[APP]服务：" + appManager)
    }
    return  appManager!!
}
