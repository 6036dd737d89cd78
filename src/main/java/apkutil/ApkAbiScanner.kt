/*
 * Finds which ABIs an APK ships native libraries for and copies one ABI's libraries out of it.
 * extractLibs reads the archive through readAbis, then opens it a second time to copy the files.
 */
package apkutil

import java.io.File
import java.util.zip.ZipFile

/** The native-library ABIs inside an APK (lib/<abi>/<name>.so) and their extraction. */
object ApkAbiScanner {
    /**
     * Only depth-two entries count, so lib/arm64-v8a/a.so gives arm64-v8a, while lib/x/y/z.so is
     * skipped. distinct keeps first-seen order.
     */
    @JvmStatic
    fun readAbis(apkPath: String): List<String> = ZipFile(apkPath).use { zip ->
        zip.entries().asSequence().map { it.name }
            .filter { it.startsWith("lib/") && it.endsWith(".so") && it.count { c -> c == '/' } == 2 }
            .map { it.split('/')[1] }.distinct().toList()
    }

    @JvmStatic
    fun hasX64(abis: List<String>): Boolean = abis.any { it == "arm64-v8a" || it == "x86_64" || it == "mips64" }

    @JvmStatic
    fun isArm(abi: String): Boolean = abi.startsWith("arm")

    /** Copies the libraries of the best ABI (64-bit first) flat into libDir. */
    @JvmStatic
    fun extractLibs(apk: File, libDir: File) {
        val abis = readAbis(apk.path)
        // mips and mips64 are absent from this list, so an APK that has only those libraries
        // extracts nothing.
        val abi = listOf("arm64-v8a", "x86_64", "armeabi-v7a", "armeabi", "x86").firstOrNull { it in abis } ?: return
        ZipFile(apk).use { zip ->
            for (entry in zip.entries()) {
                if (entry.name.startsWith("lib/$abi/") && entry.name.endsWith(".so")) {
                    // Subfolders are flattened away, and libDir must already exist.
                    val out = File(libDir, entry.name.substringAfterLast('/'))
                    zip.getInputStream(entry).use { input -> out.outputStream().use { input.copyTo(it) } }
                }
            }
        }
    }
}
