package app.compat

import android.os.Build

/** Platform checks of the engine. */
object SdkVersion {
    @JvmStatic
    fun getSdkInt(): Int = Build.VERSION.SDK_INT

    /** Android 5-7.x devices with no oat folder under /system/framework run the framework from its jars. */
    @JvmStatic
    fun isOatDisabled(): Boolean = !java.io.File("/system/framework/oat").exists()
}
