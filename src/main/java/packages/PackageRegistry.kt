package packages

import android.content.pm.PackageInfo
import me.kang.virtual.x.server.pm.PackageSetting

/** The installed packages of the virtual space in memory: parsed package and its setting. */
object PackageRegistry {
    /** An installed package: what the parser read from its APK, and its setting. */
    class Entry(@JvmField val pkg: PackageInfo, @JvmField var setting: PackageSetting) {
        val packageName: String get() = pkg.packageName

        @Suppress("DEPRECATION")
        val versionCode: Int get() = pkg.versionCode
    }

    @JvmField
    val packages: MutableMap<String, Entry> = LinkedHashMap()

    @JvmStatic
    fun findCache(packageName: String?): Entry? = synchronized(packages) { packages[packageName] }

    @JvmStatic
    fun get(packageName: String): PackageSetting? = findCache(packageName)?.setting

    @JvmStatic
    fun getAll(): List<Entry> = synchronized(packages) { ArrayList(packages.values) }

    @JvmStatic
    fun count(): Int = synchronized(packages) { packages.size }

    @JvmStatic
    fun put(pkg: PackageInfo, setting: PackageSetting) {
        synchronized(packages) { packages[pkg.packageName] = Entry(pkg, setting) }
    }

    @JvmStatic
    fun remove(packageName: String) {
        synchronized(packages) { packages.remove(packageName) }
    }
}
