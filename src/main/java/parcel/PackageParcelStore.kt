package parcel

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Parcel
import app.client.core.VirtualCore
import storage.VirtualPaths
import java.io.File

/** Parses APK files with the framework's parser, and reads back the parsed package cache (package.ini). */
object PackageParcelStore {
    private const val FLAGS = PackageManager.GET_ACTIVITIES or PackageManager.GET_RECEIVERS or
        PackageManager.GET_SERVICES or PackageManager.GET_PROVIDERS or PackageManager.GET_PERMISSIONS or
        PackageManager.GET_META_DATA

    @JvmStatic
    fun parse(apkFile: File): PackageInfo? {
        val pm = VirtualCore.getInstance().context2.packageManager
        val info = pm.getPackageArchiveInfo(apkFile.path, FLAGS) ?: return null
        // Certificates are read in a second pass: a parser that cannot collect them (an unsigned
        // APK) still gives the package, just without signatures.
        @Suppress("DEPRECATION")
        info.signatures = pm.getPackageArchiveInfo(apkFile.path, PackageManager.GET_SIGNATURES)?.signatures
        info.applicationInfo?.let {
            it.sourceDir = apkFile.path
            it.publicSourceDir = apkFile.path
        }
        return info
    }

    /** The package as AppManagerService wrote it: a leading int, then the parcelled PackageInfo. */
    @JvmStatic
    fun load(packageName: String): PackageInfo? {
        val file = File(VirtualPaths.appDir(packageName), "package.ini")
        if (!file.exists()) return null
        val bytes = file.readBytes()
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            parcel.readInt()
            return PackageInfo.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }
}
