package util

import android.system.Os

/** File links made for the virtual apps (the dex link of an installed APK). */
object NativeFiles {
    @JvmStatic
    @Throws(java.io.IOException::class)
    fun link(target: String, linkPath: String) {
        try {
            java.io.File(linkPath).delete()
            Os.symlink(target, linkPath)
        } catch (e: Exception) {
            throw java.io.IOException("link $linkPath -> $target failed", e)
        }
    }
}
