/*
 * Client-side helper that reaches the app manager service over Binder and turns its calls into
 * plain return values. Every query goes through getService, which caches the IAppManager in a
 * volatile field. When BinderUtils reports the cached binder dead, getService looks the service up
 * again under a class lock and links a ServiceDeathRecipient to the new binder. Failures are
 * handled per method: some methods rethrow a wrapped exception, others return null or false.
 * installPackage is the one blocking call; it waits on a ConditionVariable until the result
 * receiver or the service's death releases it.
 */
package aidl.service

import android.net.Uri
import android.os.ConditionVariable
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import android.util.Log
import app.client.core.Logger2
import app.client.core.VirtualCore
import app.error.ExceptionWrapper
import ipc.AppManagerProxy
import ipc.IAppManager
import locator.ServiceLocator
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.remote.InstallResult
import me.kang.virtual.remote.InstallError as InstallResultCode
import me.kang.virtual.remote.InstalledAppInfo
import me.kang.virtual.server.InstallResultReceiver
import me.kang.vm.exp.LogTag
import servicemanager.ServiceManager2
import app.log.ApplicationProvider
import app.log.LogService
import util.BinderUtils
import appfilter.HiddenAppFilter
import util.ServiceDeathRecipient

object AppManagerHelper {
    /**
     * Volatile so that the unlocked check in getService sees an instance another thread published
     * under the lock; it stays null until the first successful lookup.
     */
    @Volatile
    @JvmField
    var appManager: IAppManager? = null

    @JvmStatic
    fun isAppInstalled(packageName: String): Boolean {
        // Only RemoteException is wrapped; any other exception from the call propagates unchanged.
        return try {
            getService().isAppInstalled(packageName)
        } catch (e: RemoteException) {
            throw ExceptionWrapper.wrap(e)
        }
    }

    @JvmStatic
    fun isSpacePluginInstalled(): Boolean {
        val pluginService: ApplicationProvider = ServiceLocator.get(ApplicationProvider::class.java) as ApplicationProvider
        return isHostAppInstalled("com.ld.space.plugin")
    }

    @JvmStatic
    fun isPackageEnabled(packageName: String): Boolean {
        return try {
            getService().isPackageEnabled(packageName)
        } catch (e: RemoteException) {
            e.printStackTrace()
            throw ExceptionWrapper.wrap(e)
        }
    }

    @JvmStatic
    fun getInstalledApps(): MutableList<InstalledAppInfo>? {
        // Creates the shared VirtualCore lazily with a check-lock-check on its class, so two
        // racing callers end up with the same instance.
        val virtualCore: VirtualCore = VirtualCore.instance ?: run {
            synchronized(VirtualCore::class.java) {
                VirtualCore.instance ?: VirtualCore().also {
                    VirtualCore.instance = it
                }
            }
        }
        val showGmsApp = virtualCore.config.isShowGmsApps
        return loadInstalledApps(showGmsApp)
    }

    /** The installed apps, filtered as getInstalledApps filters them. */
    @JvmStatic
    fun getInstalledAppList(): MutableList<InstalledAppInfo>? = getInstalledApps()

    @JvmStatic
    fun loadInstalledApps(showGmsApp: Boolean): MutableList<InstalledAppInfo>? {
        return try {
            val apps = getService().getInstalledApps()
            val filteredApps = mutableListOf<InstalledAppInfo>()
            for (info in apps) {
                val packageName = info.packageName
                // The hidden-package check runs first, so a hidden package is dropped even when
                // showGmsApp is true, while a GMS package is kept only when showGmsApp is true.
                // Example: with showGmsApp false, both hidden and GMS packages are dropped and the
                // rest keep the service's order.
                if (HiddenAppFilter.hiddenPackages.contains(packageName)) {
                    Log.w("AppManager", "getInstalledApps: filter isHiddenApp, ${info.packageName}")
                } else if (showGmsApp || !HiddenAppFilter.isGmsPackage(info.packageName)) {
                    filteredApps.add(info)
                } else {
                    Log.w("AppManager", "getInstalledApps: filter nonsupport gms app, ${info.packageName}")
                }
            }
            filteredApps
        } catch (t: Throwable) {
            null
        }
    }

    @JvmStatic
    fun installPackage(uri: Uri, options: InstallOptions): InstallResult {
        val cv = ConditionVariable()
        // A one-element array acts as a mutable result slot that the receiver can write. It starts
        // as UNKNOWN, and that value is returned if the service dies before answering.
        val array = arrayOf(InstallResult.create(InstallResultCode.UNKNOWN, null))

        // The receiver stores the result into the array and opens the condition variable
        val receiver = InstallResultReceiver(array, cv)
        val service = getService()
        val binder = service.asBinder()
        // Opening the condition variable on binder death keeps block() from waiting forever when
        // the service process goes away.
        val deathRecipient = IBinder.DeathRecipient { cv.open() }
        binder.linkToDeath(deathRecipient, 0)
        try {
            service.installPackage(uri, options, receiver)
            cv.block()
        } finally {
            // Unlinked in finally so the recipient is removed whether the call completes or
            // throws.
            binder.unlinkToDeath(deathRecipient, 0)
        }
        return array.first()
    }

    @JvmStatic
    fun getInstalledAppInfo(packageName: String, userId: Int): InstalledAppInfo? {
        return try {
            getService().getInstalledAppInfo(packageName, 0, userId)
        } catch (t: Throwable) {
            t.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun isPackageActive(appPackageName: String): Boolean {
        return try {
            getService().isPackageActive(appPackageName)
        } catch (e: Throwable) {
            // Every throwable, not only RemoteException, is rethrown wrapped in LogTag with the
            // cause attached.
            throw LogTag("App-Server has crash!", e)
        }
    }

    /**
     * Returns the cached app manager, fetching it again and linking a death recipient
     * when the cached binder is no longer usable.
     */
    @JvmStatic
    fun getService(): IAppManager {
        if (!BinderUtils.isAlive(appManager)) {
            synchronized(AppManagerHelper::class.java) {
                // Another thread may have fetched it while this one waited for the lock.
                if (BinderUtils.isAlive(appManager)) return appManager!!
                val remote = ServiceManager2.getService("app")
                appManager = remote?.let {
                    // queryLocalInterface returns the service object itself when it lives in this
                    // process; otherwise the raw binder is wrapped in AppManagerProxy.
                    val appManager: IInterface? = it.queryLocalInterface("me.kang.virtual.x.IAppManager")
                    appManager as? IAppManager ?: AppManagerProxy(it)
                }
                (ServiceLocator.get(LogService::class.java) as Logger2).warnModule("xx", "获取到[APP]服务：" + appManager)
                val binder = appManager?.asBinder()
                if (binder != null) {
                    // A death recipient is linked once for each freshly obtained binder.
                    binder.linkToDeath(ServiceDeathRecipient(binder), 0)
                }
            }
        }
        return appManager!!
    }

    @JvmStatic
    fun isHostAppInstalled(packageName: String?): Boolean {
        var installed = false
        // A null or empty name returns false without a lookup, and any throwable from the lookup
        // also yields false.
        if (packageName != null && packageName.length != 0) {
            installed = try {
                (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                    .packageManager.getApplicationInfo(packageName, 0) != null
            } catch (t: Throwable) {
                t.printStackTrace()
                false
            }
        }
        return installed
    }
}
