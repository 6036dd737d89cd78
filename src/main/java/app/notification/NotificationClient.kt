/*
 * Client side of the notification service: it finds the service binder through ServiceManager2 on
 * demand, caches the interface, and routes checkNotificationOp and resolveTag to it. When the
 * service is missing or a RemoteException is thrown, each of these returns the caller's own value
 * instead. canPostNotification decides locally for the host package and asks remoteFactory for any
 * other package. One shared instance lives in the companion object.
 */
package app.notification

import android.app.Notification
import android.os.RemoteException
import aidl.service.INotificationManager
import aidl.service.NotificationManagerProxy
import aidl.service.NotificationManagerStub
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import binder.BinderUtils
import servicemanager.ServiceManager2

class NotificationClient {
    val remoteFactory: RemoteFactory = RemoteFactories.create()
    var remoteService: INotificationManager? = null

    fun canPostNotification(
        id: Int,
        notification: Notification?,
        pkg: String?
    ): Boolean {
        // A null notification is refused; one from the host's own package is allowed without
        // asking remoteFactory.
        if (notification == null) return false
        val context = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).getContext2()
        return if (context.packageName == pkg) {
            true
        } else remoteFactory.checkPostPermission(id, notification, pkg)
    }

    fun checkNotificationOp(id: Int, s: String?, s1: String?, i: Int): Int {
        return try {
            getRemoteService()?.checkNotificationOp(id, s, s1, i) ?: id
        } catch (e: RemoteException) {
            e.printStackTrace()
            id
        }
    }

    fun resolveTag(id: Int, notifyFrom: String?, notifyTag: String?, i: Int): String? {
        return try {
            getRemoteService()?.resolveTag(id, notifyFrom, notifyTag, i) ?: notifyTag
        } catch (e: RemoteException) {
            e.printStackTrace()
            notifyTag
        }
    }

    /**
     * Rebinds when nothing is cached or BinderUtils.isAlive reports the cached binder dead. A null
     * binder leaves remoteService null, which the callers turn into their fallback values.
     */
    fun getRemoteService(): INotificationManager? {
        if (remoteService == null || !BinderUtils.isAlive(
                remoteService
            )) {
            synchronized(NotificationClient::class.java) {
                val binder = ServiceManager2.getService("notification")
                val version = NotificationManagerStub.VERSION
                remoteService = if (binder == null) {
                    null
                } else {
                    // queryLocalInterface yields the service object itself when it lives in this
                    // process, so no proxy is needed; otherwise calls go through
                    // NotificationManagerProxy.
                    val localService = binder.queryLocalInterface("me.kang.virtual.x.server.INotificationManager")
                    if (localService != null && localService is INotificationManager) {
                        localService
                    } else {
                        NotificationManagerProxy(binder)
                    }
                }
            }
        }
        return remoteService
    }

    companion object {
        val instance = NotificationClient()
    }
}
