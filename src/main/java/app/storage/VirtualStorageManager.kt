/*
 * Keeps storage configs in memory per user and package, and serves each package's enabled flag and
 * storage path from them. Every public entry first validates the user id, then works under a lock
 * on the config map. A config is created on first lookup with enabled set, so any package that is
 * queried counts as enabled. Path writes are followed by a save through the persister.
 */
package app.storage

import android.util.SparseArray
import app.hook.LogService
import app.ipc.StorageManagerBase
import app.logging.LogPrinter
import app.service.ServiceLocator
import me.kang.virtual.x.server.sm.VirtualStorageConfig
import user.manage.UserManagerService

class VirtualStorageManager : StorageManagerBase() {


    private val tag: String = VirtualStorageManager::class.java.simpleName

    private val persister = StoragePersister(this)

    private val mUserConfigs = SparseArray<HashMap<String, VirtualStorageConfig?>?>()

    override fun isStorageEnabled(packageName: String, userId: Int): Boolean {
        checkUserId(userId)
        synchronized(mUserConfigs) {
            val config: VirtualStorageConfig? = getOrCreateAppConfig(packageName, userId)
            return config != null && config.enabled
        }
    }

    fun getVirtualStoragePath(packageName: String, userId: Int): String? {
        checkUserId(userId)
        synchronized(mUserConfigs) {
            val conf: VirtualStorageConfig? = getOrCreateAppConfig(packageName, userId)
            (ServiceLocator.getService(LogService::class.java) as LogPrinter)
                .warn(tag, "getVirtualStorage path:${conf?.path}, conf:$conf")
            return conf?.path
        }
    }

    /**
     * This method takes no lock itself; the callers here hold mUserConfigs. It creates the user's
     * map even when packageName is null or empty, and then returns null. For example, the first
     * call for package "a" and user 0 creates both the map and an enabled config with no path.
     */
    fun getOrCreateAppConfig(packageName: String?, userId: Int): VirtualStorageConfig? {
        var configMap = mUserConfigs[userId]
        if (configMap == null) {
            configMap = HashMap<String, VirtualStorageConfig?>()
            mUserConfigs.put(userId, configMap)
        }
        if (packageName.isNullOrEmpty()) {
            return null
        }
        var config: VirtualStorageConfig? = configMap[packageName]
        if (config == null) {
            config = VirtualStorageConfig()
            config.enabled = true
            configMap[packageName] = config
        }
        return config
    }

    fun setVirtualStoragePath(packageName: String?, userId: Int, vspath: String?) {
        checkUserId(userId)
        synchronized(mUserConfigs) {
            val conf: VirtualStorageConfig? = getOrCreateAppConfig(packageName, userId)
            // A null or empty package gets no config, so the path is dropped, but save still runs.
            conf?.path = vspath
            persister.save()
        }
    }

    companion object {
        var INSTANCE: VirtualStorageManager? = null

        @JvmStatic
        fun checkUserId(userId: Int) {
            // An invalid user throws IllegalStateException before any lock is taken or any map is
            // created.
            if (!UserManagerService.getInstance().isValidUser(userId)) {
                throw IllegalStateException("Invalid userId: $userId")
            }
        }
    }
}
