/*
 * Caches parsed packages by package name, with every method here locking on this singleton. Adding
 * a package links it to its state, caches it, then asks the package manager service to analyze it.
 * Removing one asks that service to delete it before dropping the entry. Lookups return the cached
 * object, a copied list, a count or the attached state.
 */
package app.install

import android.util.ArrayMap
import android.util.Log
import app.hook.LogService
import app.locator.ServiceLocator
import app.log.Logger
import app.parcel.ParcelHelper
import me.kang.virtual.x.server.pm.PackageState
import me.kang.virtual.x.server.pm.parse.ParsedPackage

object PackageCache {

    /**
     * Keyed by packageName, so addPackage overwrites any earlier entry with the same name.
     */
    @JvmField
    val packages = ArrayMap<String, ParsedPackage>()

    @JvmStatic
    fun removePackage(packageName: String) {
        synchronized(this) {
            // A failing delete is swallowed, so the cache entry is removed regardless.
            kotlin.runCatching {
                PackageManagerService.getInstance().deletePackage(packageName)
            }
            this.packages.remove(packageName)
        }
    }

    @JvmStatic
    fun getAllPackages(): Collection<ParsedPackage> {
        synchronized(this) {
            // Copies the values so callers can iterate the result after the lock is released.
            return this.packages.values.toList()
        }
    }

    @JvmStatic
    fun getPackage(pkgName: String): ParsedPackage? {
        synchronized(this) {
            return this.packages[pkgName]
        }
    }

    @JvmStatic
    fun addPackage(parsedP: ParsedPackage, packageState: PackageState) {
        synchronized(this) {
            ParcelHelper.link(packageState, parsedP)
            this.packages[parsedP.packageName] = parsedP
            (ServiceLocator.get(LogService::class.java) as Logger)
                .info("PKG_CACHE", "cache:" + parsedP.packageName)
            // Assigned before analyzePackage runs; a failed analysis is only logged and the
            // package stays cached.
            parsedP.packageState = packageState
            kotlin.runCatching {
                PackageManagerService.getInstance().analyzePackage(parsedP)
            }.onFailure {
                Log.d("i1", "analyzePackageLocked: failed", it)
            }
        }
    }

    @JvmStatic
    fun getPackageCount(): Int {
        synchronized(this) {
            return this.packages.size
        }
    }

    @JvmStatic
    fun getPackageSetting(packageName: String): PackageState? {
        synchronized(this) {
            // A cached package returns its state without logging; only a missing name logs the
            // warning and yields null.
            val parsePackage = this.packages[packageName]
            if (parsePackage != null) {
                return parsePackage.packageState
            }
            (ServiceLocator.get(LogService::class.java) as Logger).warn("PKG_CACHE", "getSetting %s setting is null", packageName)
        }
        return null
    }
}
