/*
 * Forwards activity, service, provider and process calls from a hosted app to the engine's
 * activity manager. Each remote call goes through getService, which caches the IActivityManager
 * and rebuilds the link under a lock whenever the cached binder is no longer valid. Failures are
 * handled per call. Some are rethrown through ExceptionWrapper, AppGlobals.remoteFailure or as
 * LogTag. setServiceState, serviceDoneExecuting, publishService, forceStopPackage and
 * registerApplication swallow any Throwable. sendResult never contacts the service and delivers
 * straight to the local activity thread.
 */
package app.runtime

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ProviderInfo
import android.os.Bundle
import android.os.IBinder
import android.os.IInterface
import android.os.RemoteException
import aidl.service.ActivityManagerProxy
import aidl.service.IActivityManager
import app.client.core.VirtualCore
import app.client.core.Logger2
import app.log.ApplicationProvider
import app.log.LogService
import app.shortcut.AppGlobals
import servicemanager.ServiceManager2
import app.error.ExceptionWrapper
import me.kang.virtual.os.UserHandleHelper
import me.kang.virtual.remote.ClientConfig
import me.kang.virtual.remote.UserAppInfo
import me.kang.vm.exp.LogTag
import mirror.android.app.ActivityThread
import mirror.android.content.ContentProviderNative
import locator.ServiceLocator
import util.BinderUtils
import util.ServiceDeathRecipient
import util.StartResult

object ActivityManagerCaller {
    /**
     * Volatile so the unlocked read at the top of getService sees a service written under the lock
     * by another thread; it stays null until a lookup stores one.
     */
    @Volatile
    @JvmField
    var service: IActivityManager? = null

    @JvmStatic
    fun getProcessState(pid: Int): Int{
        try {
            return getService().getProcessState(pid)
        } catch (e: RemoteException) {
            throw ExceptionWrapper.wrap(e)
        }
    }

    @JvmStatic
    fun startActivity(
        intent: Intent, activityInfo: ActivityInfo?, strToken: IBinder?, bundle: Bundle?,
        elementName: String?, i: Int, i2: Int
    ): Int {
        try {
            return getService().startActivity(
                intent,
                activityInfo,
                strToken,
                bundle,
                elementName,
                i,
                i2
            )
        } catch (e: RemoteException) {
            // The stack trace is printed before the failure is rethrown as LogTag carrying the
            // remote message, so callers get an exception rather than a result code.
            e.printStackTrace()
            throw LogTag("am-startActivity fail case:" + e.message)
        }
    }

    @JvmStatic
    fun queryProvider(str: String?, i: Int, i2: Int): Int {
        try {
            // The first argument tells the server whether the caller runs inside the virtual
            // runtime, read from the VirtualCore registered as ApplicationProvider.
            return getService().queryProvider(
                (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isVirtualRuntime,
                str,
                i,
                i2
            )
        } catch (e: RemoteException) {
            throw AppGlobals.remoteFailure(
                e,
                "transact remote server failed",
                e
            )
        }
    }

    @JvmStatic
    fun acquireProvider(i: Int, providerInfo: ProviderInfo): IInterface? {
        try {
            val iBinderAcquireProvider = getService().acquireProvider(i, providerInfo)
            // A null binder means no provider was acquired and is returned as null. Otherwise it
            // is wrapped through the ContentProviderNative mirror, and if that mirror's
            // asInterface is unavailable the result is null too.
            return if (iBinderAcquireProvider == null) {
                null
            } else ContentProviderNative.asInterface?.call(iBinderAcquireProvider)
        } catch (e: RemoteException) {
            throw LogTag("am-acquireProvider fail case: " + e.message)
        }
    }

    @JvmStatic
    fun resolveService(pkg: String?, cls: String?, i: Int): ClientConfig? {
        try {
            return getService().resolveService(pkg, cls, i)
        } catch (e: RemoteException) {
            throw AppGlobals.remoteFailure(
                e,
                "transact remote server failed",
                e
            )
        }
    }

    @JvmStatic
    fun setServiceState(token: IBinder?, localVersion: Int, fingerPrint: Int, pid: Int) {
        try {
            // The caller's own user id is appended, so the server records the state under this
            // process's user; errors of any type are dropped.
            getService().setServiceState(token, localVersion, fingerPrint, pid, UserHandleHelper.myUserId())
        } catch (t: Throwable) {
            // failures are ignored
        }
    }

    /** Starts the hosted app's service for the user through the engine's activity manager. */
    @JvmStatic
    fun startService(intent: Intent?, userId: Int): ComponentName? {
        try {
            return getService().startService(intent, userId)
        } catch (e: RemoteException) {
            throw ExceptionWrapper.wrap(e)
        }
    }

    @JvmStatic
    fun serviceDoneExecuting(token: IBinder?, type: Int, startId: Int, res: Int) {
        try {
            // As setServiceState: a failure, including a server that keeps no such state, is dropped.
            getService().serviceDoneExecuting(token, type, startId, res)
        } catch (t: Throwable) {
            // failures are ignored
        }
    }

    @JvmStatic
    fun publishService(token: IBinder?, intent: Intent?, service: IBinder?) {
        try {
            // Publishes the bound binder under this process's user id; failures are printed and
            // not rethrown, so the service side carries on.
            getService().publishService(token, intent, service, UserHandleHelper.myUserId())
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun sendResult(token: IBinder, who: String, requestCode: Int) {
        var activity: Activity? = null

        // Looks up the record for token in the mirrored mActivities of the engine's activity
        // thread. The result is sent only when that record holds an activity, with null and 0 as
        // the trailing arguments; otherwise the call does nothing.
        val record = ActivityThread.mActivities
            .get((ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread).get(token)
        if (record != null) {
            activity = ActivityThread.ActivityClientRecord.activity.get(record)
        }
        if (activity != null) {
            val activityThread = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).activityThread
            ActivityThread.sendActivityResult.call(
                activityThread, token, who, requestCode, null, 0
            )
            return
        }
    }

    @JvmStatic
    fun forceStopPackage(packageName: String, userId: Int) {
        try {
            getService().forceStopPackage(packageName, userId)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun registerApplication(clientConfig: UserAppInfo?) {
        try {
            getService().registerApplication(clientConfig)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    @JvmStatic
    fun isUidRunning(uid: Int): Boolean {
        // runCatching turns any failure into null, which the elvis then rethrows as LogTag; a
        // successful false is returned unchanged.
        return runCatching {
            getService().isUidRunning(
                uid
            )
        }
            .getOrNull() ?: throw LogTag("VM-AMS")
    }

    fun startActivityForUser(intent: Intent, i: Int): Int {
        // A negative user id is refused before any lookup. For example, i = -1 logs a warning and
        // returns StartResult.INVALID_USER.
        if (i< 0) {
            (ServiceLocator.get(LogService::class.java) as Logger2).warnFormatted(
                "ActivityManager", "startActivity userId[$i] is invalid return"
            )
            return StartResult.INVALID_USER
        }
        // The activity is resolved locally first; when nothing matches, NO_ACTIVITY is returned
        // without contacting the service.
        val activityInfoResolveActivity = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).resolveActivity(
            intent,
            i
        )
            ?: run {
                (ServiceLocator.get(LogService::class.java) as Logger2).warnFormatted(
                    "ActivityManager", "startActivity info is null return"
                )
                return StartResult.NO_ACTIVITY
            }
        return try {
            // No token, options or name is passed, the sixth argument is 0 and the last is the
            // user id; any exception, not only RemoteException, is wrapped.
            getService().startActivity(
                intent,
                activityInfoResolveActivity,
                null,
                null,
                null,
                0,
                i
            )
        } catch (e: Exception) {
            throw ExceptionWrapper.wrap(e)
        }
    }

    @Throws(RemoteException::class)
    fun getService(): IActivityManager {
        // Reading the field once keeps the fast path returning the same instance it validated,
        // even if another thread replaces it meanwhile.
        val cached = service
        if (!BinderUtils.isValid(cached)) {
            // Double-checked: the second validity check inside the lock lets one thread rebuild
            // the link while the others reuse its result.
            synchronized(this) {
                if (BinderUtils.isValid(service)) return service!!
                val serviceManagerGetService = ServiceManager2.getService("activity")
                service = if (serviceManagerGetService == null) {
                    null
                } else {
                    // An in-process binder that implements IActivityManager is used directly; a
                    // remote one is wrapped in ActivityManagerProxy.
                    val iIIsQueryLocalInterface = serviceManagerGetService.queryLocalInterface("me.kang.virtual.x.server.IActivityManager")
                    if (iIIsQueryLocalInterface != null && iIIsQueryLocalInterface is IActivityManager) {
                        iIIsQueryLocalInterface
                    } else {
                        ActivityManagerProxy(serviceManagerGetService)
                    }
                }
                val current = service
                if (current != null) {
                    val asBinder = current.asBinder()
                    // A ServiceDeathRecipient is linked only on a fresh lookup, not on the fast
                    // path, so each rebuilt binder gets one.
                    asBinder?.linkToDeath(ServiceDeathRecipient(asBinder), 0)
                }
                return current!!
            }
        }
        return cached!!
    }

    fun isAppRunning(packageName: String, userId: Int, foreground: Boolean): Boolean {
        try {
            return getService().isAppRunning(packageName, userId, foreground)
        } catch (e: RemoteException) {
            // Unlike the other LogTag throws here, the RemoteException is kept as the cause.
            throw LogTag("am-getAppRunning fail case:" + e.message, e)
        }
    }
}
