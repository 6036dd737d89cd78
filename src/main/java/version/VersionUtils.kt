package version

import android.os.Build

/** Android release checks. */
object VersionUtils {
    /** Android 12 (S, API 31) or later. */
    @JvmStatic
    fun isAndroidS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /** Android 10 (Q, API 29) or later. */
    @JvmStatic
    fun isAndroidQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Android 7.1 (N MR1, API 25) or later. */
    @JvmStatic
    fun isAndroidNMR1(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1

    /** The API level of the running system. */
    @JvmStatic
    fun getRunSdkInt(): Int = Build.VERSION.SDK_INT

    @JvmStatic
    fun isS(): Boolean = isAndroidS()

    /** Android 9 (P) or later. */
    @JvmStatic
    fun isPie(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    /** Android 8 (O) or later. */
    @JvmStatic
    fun isOreo(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
}
