/*
 * Static access point to the virtual package manager service. getPackageManager looks the binder
 * up through ServiceManager2 under a ReentrantLock, caches the interface and registers a death
 * recipient, and every query method goes through it. Failures are handled per method. Some wrap
 * RemoteException in VmException, or pass it through ExceptionWrapper, and rethrow.
 * getPackageInfo, getApplicationInfo and getPackageList instead catch any Throwable and return
 * null after logging it or printing the stack trace.
 */
package virtual.pm

import aidl.service.IPackageManager
import aidl.service.PackageManagerProxy
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PermissionInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.os.RemoteException
import app.log.LogService
import app.log.LogUtils
import locator.ServiceLocator
import app.error.ExceptionWrapper
import java.util.concurrent.locks.ReentrantLock
import me.kang.vm.exp.VmException
import me.kang.virtual.remote.ResolveResult
import util.BinderUtils
import util.ServiceDeathRecipient
import servicemanager.ServiceManager2

object PackageManagerClient {
    var cachedService: IPackageManager? = null
    /**
     * Guards cachedService so that only one thread at a time checks and replaces it.
     */
    val lock = ReentrantLock()

    @JvmStatic
    fun getPackageManager(): IPackageManager {
        lock.lock()
        return try {
            var service = cachedService
            // Refetches when nothing is cached or BinderUtils.isAlive reports the cached binder
            // gone.
            if (!BinderUtils.isAlive(service)) {
                val binder = ServiceManager2.getService("package")
                    service = if (binder == null) null else
                {
                    // In the same process queryLocalInterface returns the service object itself;
                    // from elsewhere calls go through PackageManagerProxy.
                    val localService = binder.queryLocalInterface("me.kang.virtual.x.server.IPackageManager")
                    if (localService != null && localService is IPackageManager) {
                        localService
                    } else
                    {
                        PackageManagerProxy(binder)
                    }
                }
                cachedService = service
                if (cachedService != null) {
                    val serviceBinder = cachedService!!.asBinder()
                    // A ServiceDeathRecipient is linked to each newly fetched binder, with flags
                    // 0.
                    serviceBinder?.linkToDeath(ServiceDeathRecipient(serviceBinder), 0)
                }
            }
            // When no "package" binder is registered, service is null here and the !! throws
            // NullPointerException; the finally still releases the lock.
            service!!
        } finally {
            lock.unlock()
        }
    }

    @JvmStatic
    fun resolveContentProvider(authority: String?, flags: Long, userId: Int): ProviderInfo? {
        return try {
            getPackageManager().getProviderInfo(authority, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            // Unlike resolveIntent, resolveService and getActivityInfo, this keeps the
            // RemoteException as the cause of the VmException.
            throw VmException("pms resolveContentProvider case:" + e.message, e)
        }
    }

    @JvmStatic
    fun getPackageInfo(packageName: String, flags: Long, userId: Int): PackageInfo? {
        return try {
            getPackageManager().getPackageInfo(packageName, flags, userId)
        } catch (e: Throwable) {
            // Any Throwable is logged and turned into null, including the NullPointerException
            // from a missing service.
            LogUtils.log(ServiceLocator.get(LogService::class.java) as LogService, "i1", "VM_PM: getPackageInfo has crash: " + e.message, e, 8)
            null
        }
    }

    @JvmStatic
    fun resolveIntent(intent: Intent, resolvedType: String?, flags: Long, userId: Int): ResolveInfo? {
        return try {
            getPackageManager().resolveIntent(intent, resolvedType, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            throw VmException("pms resolveIntent case:" + e.message)
        }
    }

    @JvmStatic
    fun resolveService(intent: Intent, resolvedType: String?, flags: Long, userId: Int): ResolveInfo? {
        return try {
            getPackageManager().resolveService(intent, resolvedType, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            throw VmException("pms resolveService case:" + e.message)
        }
    }

    @JvmStatic
    fun getActivityInfo(component: ComponentName, flags: Long, userId: Int): ActivityInfo? {
        return try {
            getPackageManager().getActivityInfo(component, flags, userId)
        } catch (e: RemoteException) {
            e.printStackTrace()
            throw VmException("pms getActivityInfo case:" + e.message)
        }
    }

    @JvmStatic
    fun getPackageList(packageName: String?, userId: Int, flags: Long): List<*>? {
        return try {
            // Returns the ResolveResult's methodResult; a result of another type, or any failure,
            // gives null.
            val resolveResult = getPackageManager().getPackageState(packageName, userId, flags) as? ResolveResult
            resolveResult?.methodResult
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    @JvmStatic
    fun getApplicationInfo(packageName: String, flags: Long, userId: Int): ApplicationInfo? {
        return try {
            getPackageManager().getApplicationInfo(packageName, flags, userId)
        } catch (e: Throwable) {
            e.printStackTrace()
            LogUtils.log(ServiceLocator.get(LogService::class.java) as LogService, "i1", "VM_PM: getApplication has crash: " + e.message, e, 8)
            null
        }
    }

    @JvmStatic
    fun getPermissionInfo(name: String?, flags: Long): PermissionInfo? {
        return try {
            getPackageManager().getPermissionInfo(name, flags)
        } catch (e: RemoteException) {
            // The type thrown is decided by ExceptionWrapper.wrap.
            throw ExceptionWrapper.wrap(e)
        }
    }

    @JvmStatic
    fun queryIntentActivities(intent: Intent, resolvedType: String?, flag: Long, userId: Int): MutableList<ResolveInfo> {
        return try {
            // The catch covers any Exception, so a failed cast or the NullPointerException from a
            // missing service also surfaces as VmException, with the original as cause.
            getPackageManager().queryIntentActivities(intent, resolvedType, flag, userId) as MutableList<ResolveInfo>
        } catch (e: Exception) {
            throw VmException("pms queryIntentActivities case:" + e.message, e)
        }
    }
}
