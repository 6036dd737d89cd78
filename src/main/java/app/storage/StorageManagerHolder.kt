/*
 * Lazily obtains and caches the storage service interface, and replaces it once the cached one
 * fails the alive check. Access is serialized on the holder. A local interface is preferred,
 * otherwise a proxy wraps the binder, and a missing binder raises a wrapped NullPointerException.
 */
package app.storage

import app.binder.BinderBridge
import app.compat.BinderAliveChecker
import app.error.ThrowableHelper
import app.ipc.IStorageManager
import app.ipc.StorageManagerProxy

object StorageManagerHolder {
    private var storageInterface: IStorageManager? = null

    val storageManager: IStorageManager
        get() {
            synchronized(this) {
                // Only a cached interface that fails the alive check is rebuilt, so a dead
                // connection is replaced on the next access.
                if (!BinderAliveChecker.isBinderAlive2(storageInterface)) {
                    val binder = BinderBridge.getBinder("storage")
                    if (binder == null) {
                        storageInterface = null
                    } else {
                        storageInterface = binder.queryLocalInterface("me.kang.virtual.x.server.IStorageManager") as? IStorageManager
                            ?: StorageManagerProxy(binder)
                    }
                    return storageInterface
                        ?: throw ThrowableHelper.wrap(NullPointerException("Local proxy storage is null.."))
                }
                return storageInterface!!
            }
        }
}
