/*
 * Copies three bundled APKs from the app's assets into the cache directory and installs each one
 * into the virtual environment through VirtualBoxCore, counting how many installs succeed.
 * installGms runs on the IO dispatcher, while isGmsInstalled and uninstallGApps simply delegate to
 * the same core.
 */
package com.example.moudle_home.gms

import android.net.Uri
import android.util.Log
import com.blankj.utilcode.util.Utils
import me.kang.virtual.export.VirtualBoxCore
import me.kang.virtual.remote.InstallOptions
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GmsInstaller {
    const val TAG = "GmsInstaller"

    suspend fun installGms(): Boolean = withContext(Dispatchers.IO) {
        // Each asset stream is opened only when its package is reached. Each is closed by use only
        // after its own install finishes.
        val files = Utils.getApp().assets.let { listOf(
            "vending"  to { it.open("vending.apk") },
            "gms"      to { it.open("gms.apk") },
            "gsf"      to { it.open("gsf.apk") }
        ) }

        // Counts successful installs; the result is true if at least one of the three packages
        // installed, so a partial install still reports success.
        var success = 0

        for ((name, stream) in files) {
            // The cache copy keeps the bare name, such as "gms", with no extension, and
            // FileOutputStream overwrites it on each run.
            val file = File(Utils.getApp().cacheDir, name)
            stream().use { input ->
                writeStreamToFile(input, file)
                val installOptions = InstallOptions.makeOptions(
                    false,
                    true,
                    InstallOptions.UpdateStrategy.COMPARE_VERSION
                )

                val uri = Uri.fromFile(File(file.path))
                // A failed result is only logged and skips the counter; it does not stop the
                // remaining packages from being tried.
                val ret = VirtualBoxCore.installPackage(uri, installOptions)
                if (ret.isSuccess) ++success
                Log.d(TAG, "install $name $ret")
            }
        }
        success > 0
    }

    fun isGmsInstalled(): Boolean = VirtualBoxCore.isGmsInstalled()

    fun uninstallGApps() {
        VirtualBoxCore.uninstallGApps(-1)
    }

    private fun writeStreamToFile(inputStream: InputStream, file: File) {
        BufferedOutputStream(FileOutputStream(file)).use { outputStream ->
            val buffer = ByteArray(1024)
            var bytesRead: Int

            // Copies in 1 KB chunks until read returns -1 at end of stream; only the output stream
            // is closed here, and the caller owns the input.
            while (inputStream.read(buffer, 0, buffer.size).also { bytesRead = it } != -1) {
                outputStream.write(buffer, 0, bytesRead)
            }
        }
    }
}
