/*
 * Keeps per-user storage settings keyed by path and serves storage manager calls as a stub. The
 * public accessors validate the user id, lock userStorages, then go through getOrCreateConfig,
 * which creates an entry on first lookup, so reads can add entries too. setVirtualPath signals the
 * notifier after each write.
 */
package app.storage

import aidl.service.StorageManagerStub
import android.util.SparseArray
import locator.ServiceLocator
import app.log.LogService
import me.kang.virtual.x.server.sm.StorageEntry
import users.UserRegistry
import java.util.HashMap

class VirtualStorageService : StorageManagerStub() {
    private val tag = VirtualStorageService::class.java.simpleName
    @JvmField
    val notifier = Notifier(this)
    /**
     * Maps a user id to a path-keyed map of entries. Callers in this class lock this map before
     * touching it.
     */
    val userStorages = SparseArray<HashMap<String, StorageEntry>>()
    /**
     * Creates the user's map even for a null or empty path but returns null then. A new entry
     * starts as mounted.
     */
    fun getOrCreateConfig(path: String?, userId: Int): StorageEntry? {
        var hashMap = userStorages[userId]
        if (hashMap == null) {
            hashMap = HashMap()
            userStorages.put(userId, hashMap)
        }
        if (path != null) {
            if (path.isNotEmpty()) {
                var entry = hashMap[path]
                if (entry == null) {
                    entry = StorageEntry()
                    entry.mounted = true
                    hashMap[path] = entry
                }

                return entry
            }
        }
        return null
    }

    fun setVirtualPath(path: String?, userId: Int, virtualPath: String?) {
        checkUserId(userId)
        synchronized(userStorages) {
            val storageEntry = getOrCreateConfig(path, userId)
            if (storageEntry != null) {
                storageEntry.virtualPath = virtualPath
            }
            // Fires even when a null or empty path left nothing changed.
            notifier.notifyChanged()
        }
    }

    override fun isVolumeMounted(path: String?, userId: Int): Boolean {
        var isMounted: Boolean
        checkUserId(userId)
        synchronized(userStorages) {
            val orCreateConfig = getOrCreateConfig(path, userId)
            // False for a null or empty path. A path seen for the first time reports true.
            isMounted = orCreateConfig?.mounted == true
        }
        return isMounted
    }

    fun getVirtualPath(path: String?, userId: Int): String? {
        var virtualPath: String?
        checkUserId(userId)
        synchronized(userStorages) {
            val storageEntry = getOrCreateConfig(path, userId)
            ServiceLocator.get(LogService::class.java).warnModule(
                tag,
                "getVirtualStorage path:" + storageEntry?.virtualPath + ", conf:" + storageEntry
            )
            virtualPath = storageEntry?.virtualPath
        }
        return virtualPath
    }

    companion object {
        var instance: VirtualStorageService? = null

        @JvmStatic
        fun get(): VirtualStorageService = instance ?: synchronized(this) {
            instance ?: VirtualStorageService().also { instance = it }
        }

        @JvmStatic
        fun checkUserId(userId: Int) {
            // Throws before any lock is taken, so an invalid id never creates map entries.
            if (!UserRegistry.get().isUserValid(userId)) {
                throw IllegalStateException("Invalid userId: $userId")
            }
        }
    }
}
