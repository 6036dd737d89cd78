package version

import android.os.Build

/** Android release checks. */
object VersionUtils {
    /** Android 12 (S, API 31) or later. */
    @JvmStatic
    fun isAndroidS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isS(): Boolean = isAndroidS()

    /** Android 9 (P) or later. */
    @JvmStatic
    fun isPie(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** Android 8 (O) or later. */
    @JvmStatic
    fun isOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
