package packages

import me.kang.virtual.x.server.pm.PackageSetting

/** Look-ups of installed packages for the package-change receiver. */
object PackageQueries {
    @JvmStatic
    fun find(packageName: String): PackageSetting? = PackageRegistry.get(packageName)
}
