package utils

import java.io.File
import java.util.zip.ZipFile

/** Turns the jar of extracted framework dex files into the classes.dex that virtual apps load. */
object ApkRewriter {
    @JvmStatic
    fun rewrite(jarPath: String, dexPath: String) {
        ZipFile(jarPath).use { zip ->
            val entry = zip.getEntry("classes.dex") ?: return
            zip.getInputStream(entry).use { input -> File(dexPath).outputStream().use { input.copyTo(it) } }
        }
    }
}
