package app.abi

import android.content.pm.ApplicationInfo

/** Whether an app runs in the 64-bit engine, judged by the ABI of its native libraries. */
object Arm64Checker {
    private val ABIS_64 = setOf("arm64-v8a", "x86_64")

    /**
     * True when the app's primary ABI is a 64-bit one, or when it has no native code (then it
     * runs anywhere). The ABI is ApplicationInfo.primaryCpuAbi, else the folder name of
     * nativeLibraryDir (lib/arm64, lib/arm, ...).
     */
    @JvmStatic
    fun isArm64(info: ApplicationInfo?): Boolean {
        if (info == null) return true
        val abi = runCatching {
            ApplicationInfo::class.java.getField("primaryCpuAbi").get(info) as String?
        }.getOrNull()
        if (abi != null) return abi in ABIS_64
        val libDir = info.nativeLibraryDir ?: return true
        val folder = libDir.substringAfterLast('/')
        return when (folder) {
            "arm64", "x86_64" -> true
            "arm", "x86" -> false
            else -> true
        }
    }
}
