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

    @JvmStatic
    fun isOreoOrAbove(): Boolean = isAtLeastO()

    /** Android 11 (R) or later: IConnectivityManager calls carry the calling package. */
    @JvmStatic
    fun isNewApi(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    /** Android 12 (S) or later: the calling package is followed by the attribution tag. */
    @JvmStatic
    fun isNewerApi(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
