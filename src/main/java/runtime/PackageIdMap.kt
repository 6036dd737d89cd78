package runtime

import android.content.pm.PackageInfo

/** Gives each installed package a stable app id (the first free one from 10000), kept by name. */
class PackageIdMap {
    @JvmField
    val map = HashMap<String, Int>()

    fun obtainId(pkg: PackageInfo): Int = synchronized(map) {
        map[pkg.packageName] ?: ((map.values.maxOrNull() ?: 9999) + 1).also { map[pkg.packageName] = it }
    }
}
