package app.compat

import android.os.Build

/** Platform checks of the engine. */
object SdkVersion {
    @JvmStatic
    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    /** Android 5-7.x devices with no oat folder under /system/framework run the framework from its jars. */
    @JvmStatic
    fun isOatDisabled(): Boolean = !java.io.File("/system/framework/oat").exists()

    /** Android 8.0 (O) or later. */
    @JvmStatic
    fun isAtLeastO(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /** Android 9 (P) or later: activity launches come as client transactions. */
    @JvmStatic
    fun isAtLeastP(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

    @JvmStatic
    fun isAtLeastQ(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    @JvmStatic
    fun isAtLeastS(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    @JvmStatic
    fun isOreoOrAbove(): Boolean = isAtLeastO()

    /** Android 11 (R) or later: IConnectivityManager calls carry the calling package. */
    @JvmStatic
    fun isNewApi(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** Android 12 (S) or later: the calling package is followed by the attribution tag. */
    @JvmStatic
    fun isNewerApi(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
