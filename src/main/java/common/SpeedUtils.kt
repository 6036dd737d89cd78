package common

import android.content.Context
import java.io.File
import java.util.Locale

/**
 * Storage paths and byte-size text for downloads.
 */
object SpeedUtils {
    /**
     * The app's external files folder (or a sub-folder of it), falling back to internal files,
     * with a trailing separator.
     */
    @JvmStatic
    fun getStoragePath(context: Context, subDir: String?): String {
        val dir = context.getExternalFilesDir(subDir) ?: File(context.filesDir, subDir ?: "")
        return dir.absolutePath + File.separator
    }

    @JvmStatic
    fun formatSize(size: Long): String {
        if (size < 1024) return "${size}B"
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = size / 1024.0
        var unit = 0
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit])
    }

    /**
     * How often, in ms, a download of this many bytes refreshes its speed: small files every
     * 400 ms, larger ones less often.
     */
    @JvmStatic
    fun getSpeedLevel(size: Long): Int = when {
        size < 10L * 1024 * 1024 -> 400
        size < 100L * 1024 * 1024 -> 700
        else -> 1000
    }
}
