/*
 * Lazily obtains the storage manager interface and caches it under a lock, looking it up again
 * when BinderUtils reports the cached one as invalid. It prefers a local interface found on the
 * binder and otherwise wraps the binder in a StorageManagerProxy.
 */
package app.storage

import aidl.service.IStorageManager
import aidl.service.StorageManagerProxy
import app.error.ExceptionWrapper
import servicemanager.ServiceManager2
import util.BinderUtils

object StorageServiceHolder {
    private var storage: IStorageManager? = null
    val storageService: IStorageManager
        get() = synchronized(this) {
            var localStorage = storage
            // A cache that passes the check is returned without calling ServiceManager2.
            if (!BinderUtils.isValid(localStorage)) {
                val binder = ServiceManager2.getService("storage")
                localStorage = binder
                    ?.let {
                        val iface = it.queryLocalInterface("me.example.virtual.x.server.IStorageManager")
                        if (iface is IStorageManager) {
                            iface
                        } else {
                            StorageManagerProxy(it)
                        }
                    }
                // cache the proxy for later calls
                storage = localStorage
                // If no service was found, the cache is reset to null and the wrapped exception
                // leaves the lock.
                if (localStorage == null) {
                    throw ExceptionWrapper.wrap(NullPointerException("Local proxy storage is null.."))
                }
            }
            localStorage!!
        }
}
