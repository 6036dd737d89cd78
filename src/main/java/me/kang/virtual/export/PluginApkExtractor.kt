/*
 * Copies the bundled plugin.apk asset into a file named plugin in the cache directory and returns
 * that file, replacing any earlier copy.
 */
package me.kang.virtual.export

import android.content.Context
import java.io.File

class PluginApkExtractor(private val appContext: Context) {
    operator fun invoke(): File {
        appContext.assets.open("plugin.apk").use {
            val cacheFile = File(appContext.cacheDir, "plugin")
            cacheFile.outputStream().buffered().use { out ->
            val buffer = ByteArray(1024)
            var read = 0
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while (it.read(buffer, 0, buffer.size).also { read = it } != -1) {
                out.write(buffer, 0, read)
            }
            }
            return cacheFile
        }
    }
}
