package version

import android.os.Build

/** Android release checks. */
object VersionUtils {
    /** Android 12 (S, API 31) or later. */
    @JvmStatic
    fun isAndroidS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
