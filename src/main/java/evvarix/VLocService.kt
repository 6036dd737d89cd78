package evvarix

import android.util.SparseArray
import app.ipc.LocationManagerStub2
import me.kang.virtual.x.server.lm.VLocConfig
import me.kang.virtual.remote.LocationConfig
import me.kang.virtual.remote.RoutingConfig
import virtual.storage.StoragePaths
import java.io.File
import java.util.HashMap

class VLocService : LocationManagerStub2() {
    companion object {
        /**
         * Stays null until something assigns it.
         */
        var instance: VLocService? = null
    }

    /**
     * Keyed by user id, then package name; filled lazily by getConfig and replaced wholesale when
     * the persister loads.
     */
    val configsByUser: SparseArray<HashMap<String, VLocConfig?>> = SparseArray()
    val globalConfig = VLocConfig()

    /**
     * Persists globalConfig and configsByUser to virtual-loc.ini under the system app directory.
     */
    val persister = VLocPersister(this, File(StoragePaths.systemAppDir(), "virtual-loc.ini"))
    /**
     * Never returns null: a missing user map or package entry is created and stored with mode 0.
     */
    fun getConfig(userId: Int,pkg: String): VLocConfig {
        synchronized(configsByUser) {
            var map: HashMap<String, VLocConfig?>? = configsByUser[userId]
             if (map  == null) {
                 map =  HashMap()
                 configsByUser.put(userId, map)
            }

            var config = map[pkg]
            if (config == null) {
                config =  VLocConfig()
                // Mode 0 makes the getters below return null for this package.
                config.mode = 0
                map[pkg] = config
            }
            return config
        }
    }

    override fun getMode(userId: Int, packageName: String): Int {
        synchronized(configsByUser) {
            persister.ensureLoaded()
            getConfig(userId,packageName).apply {
                return mode
            }
        }
    }

    override fun getGlobalLocation(): LocationConfig? {
        // Returned regardless of any package's mode.
        return globalConfig.location
    }

    // Mode 1 uses the global config, mode 2 the app's own config.
    override fun getWhitelist(userId: Int, packageName: String): List<RoutingConfig>? {
        val config = synchronized(configsByUser) {
            persister.ensureLoaded()
            getConfig(userId,packageName)
        }
        return when (config.mode) {
            1 -> globalConfig.whitelist
            2 -> config.whitelist
            else -> null
        }
    }

    override fun getBlacklist(userId: Int, packageName: String): List<RoutingConfig>? {
        val config = synchronized(configsByUser) {
            persister.ensureLoaded()
            getConfig(userId,packageName)
        }
        return when (config.mode) {
            1 -> globalConfig.blacklist
            2 -> config.blacklist
            else -> null
        }
    }

    override fun getLocation(userId: Int, packageName: String): LocationConfig? {
        val config = synchronized(configsByUser) {
            persister.ensureLoaded()
            getConfig(userId,packageName)
        }
        return when (config.mode) {
            1 -> globalConfig.location
            2 -> config.location
            else -> null
        }
    }
    override fun getRouting(userId: Int, packageName: String): RoutingConfig? {
        val config = synchronized(configsByUser) {
            persister.ensureLoaded()
            getConfig(userId,packageName)
        }
        return when (config!!.mode) {
            1 -> globalConfig.routing
            2 -> config.routing
            else -> null
        }
    }
}
