package version

import android.os.Build

/** API levels the engine compares against. */
object ApiConstants {
    /** The API level of the running system. */
    @JvmField
    val CURRENT = Build.VERSION.SDK_INT
}
