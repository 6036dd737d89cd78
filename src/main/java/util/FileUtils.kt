package util

import android.content.Context
import android.util.Log
import java.io.File

/** Engine file/plugin helpers. */
object FileUtils {
    /** Called when an app needs the plugin engine but it is not installed on the device. */
    @JvmStatic
    fun onPluginNotInstalled(context: Context) {
        Log.w("VMS-CORE", "plugin engine not installed, host=" + context.packageName)
    }

    /** Deletes a folder and everything in it. */
    @JvmStatic
    fun deleteDir(dir: File): Boolean = dir.deleteRecursively()

    @JvmStatic
    fun copy(from: File, to: File) {
        from.copyTo(to, overwrite = true)
    }
}
