package utils

import java.io.Closeable
import java.io.File

/** Stream and file helpers of the engine server. */
object StreamUtils {
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    @Throws(java.io.IOException::class)
    fun copy(from: File, to: File) {
        from.copyTo(to, overwrite = true)
    }
}
