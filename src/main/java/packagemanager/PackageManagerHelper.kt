/*
 * Static entry points that forward to the PackageManagerClient object; queryIntentActivities
 * passes the intent, resolved type, flags and user id through unchanged.
 */
package packagemanager

import android.content.Intent
import android.content.pm.ResolveInfo
import virtual.pm.PackageManagerClient

/** Entry to the virtual package manager client. */
object PackageManagerHelper {
    @JvmStatic
    fun getPackageManager(): PackageManagerClient = PackageManagerClient

    @JvmStatic
    fun queryIntentActivities(intent: Intent, resolvedType: String?, flags: Long, userId: Int): List<ResolveInfo>? {
        return PackageManagerClient.queryIntentActivities(intent, resolvedType, flags, userId)
    }
}
