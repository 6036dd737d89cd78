/*
 * Answers location queries for a uid and package from VLocConfig entries held per package inside a
 * SparseArray keyed by uid, alongside a single global config. Each per-package query locks
 * pkgConfigs, reloads state from the file store, and gets or creates the package's entry. The
 * entry's mode then decides whether the global value, the package's own value or null is returned.
 * checkLocationPermission returns that mode as is.
 */
package app.vloc

import aidl.service.LocationManagerStub
import android.util.SparseArray
import me.kang.virtual.remote.LocationInfo
import me.kang.virtual.remote.LocationRecord
import me.kang.virtual.x.server.lm.VLocConfig
import storage.VirtualPaths
import java.io.File

class VirtualLocationService : LocationManagerStub() {
    @JvmField
    val pkgConfigs = SparseArray<HashMap<String, VLocConfig>>()
    @JvmField
    val globalConfig = VLocConfig()
    @JvmField
    val persist = LocationConfigStore(this, File(VirtualPaths.getCacheDir(), "virtual-loc.ini"))

    /**
     * Missing levels are created lazily. For uid 10001 and package "a" on an empty store, it puts
     * a new map under 10001 and a mode-0 config under "a", and later calls then get that same
     * object. It takes no lock itself; the callers here hold pkgConfigs.
     */
    fun getOrCreateConfig(uid: Int, pkg: String): VLocConfig {
        var sub = pkgConfigs.get(uid)
        if (sub == null) {
            sub = HashMap()
            pkgConfigs.put(uid, sub)
        }
        var cfg = sub[pkg]
        if (cfg == null) {
            cfg = VLocConfig()
            cfg.mode = 0
            sub[pkg] = cfg
        }
        return cfg
    }

    /**
     * Reads the global location without the lock or a reload, so it returns whatever was last
     * loaded or set.
     */
    override fun getLastLocation(): LocationInfo? {
        return globalConfig.location
    }

    override fun getAllProviders(uid: Int, pkg: String): MutableList<LocationRecord>? {
        synchronized(pkgConfigs) {
            persist.load()
            val config = getOrCreateConfig(uid, pkg)
            // mode 1 follows the global config, mode 2 uses the package's own config
            return when (config.mode) {
                1 -> globalConfig.allProviders
                2 -> config.allProviders
                else -> null
            }
        }
    }

    override fun getEnabledProviders(uid: Int, pkg: String): MutableList<LocationRecord>? {
        synchronized(pkgConfigs) {
            persist.load()
            val config = getOrCreateConfig(uid, pkg)
            return when (config.mode) {
                1 -> globalConfig.enabledProviders
                2 -> config.enabledProviders
                else -> null
            }
        }
    }

    override fun getLocationInfo(uid: Int, pkg: String): LocationInfo? {
        synchronized(pkgConfigs) {
            persist.load()
            val config = getOrCreateConfig(uid, pkg)
            return when (config.mode) {
                1 -> globalConfig.location
                2 -> config.location
                else -> null
            }
        }
    }

    override fun checkLocationPermission(uid: Int, pkg: String): Int {
        synchronized(pkgConfigs) {
            persist.load()
            val config = getOrCreateConfig(uid, pkg)
            return config.mode
        }
    }

    override fun getLocationRecord(uid: Int, pkg: String): LocationRecord? {
        synchronized(pkgConfigs) {
            persist.load()
            val config = getOrCreateConfig(uid, pkg)
            return when (config.mode) {
                1 -> globalConfig.record
                2 -> config.record
                else -> null
            }
        }
    }

    companion object {
        @JvmField
        var instance: VirtualLocationService? = null
    }
}
