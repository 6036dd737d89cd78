package storage

import app.client.core.VirtualCore
import java.io.File

/**
 * The engine's own data folder, <app data dir>/virtual: data/app/<pkg> (installed APK copies,
 * libs, package.ini), data/user/<id>/<pkg> and data/user_de/<id>/<pkg> (app data), opt (dex
 * links), cache (service state files).
 */
object VirtualPaths {
    @JvmStatic
    val root: File
        get() = File(VirtualCore.getInstance().context2.applicationInfo.dataDir, "virtual")

    @JvmStatic
    val libRoot: File
        get() = ensureDir(File(root, "data"), false)

    @JvmStatic
    val userRoot: File
        get() = ensureDir(File(libRoot, "user"), false)

    @JvmStatic
    val dataDirRoot: File
        get() = ensureDir(File(libRoot, "user_de"), false)

    @JvmStatic
    val dataRoot: File
        get() = ensureDir(File(root, "opt"), false)

    /** The same tree of the 32-bit plugin engine, beside this app's data folder. */
    @JvmStatic
    val extRoot: File
        get() = File(File(VirtualCore.getInstance().context2.applicationInfo.dataDir).parentFile,
            VirtualCore.getInstance().extEnginePackageName + "/virtual/data")

    /** The engine's folder itself. */
    @JvmStatic
    fun getVirtualDir(): File = root

    /** data: the folder of app, user and user_de. */
    @JvmStatic
    fun getDataDirectory(): File = libRoot

    /** framework/<name>: dex extracted from a system framework jar. */
    @JvmStatic
    fun frameworkDir(name: String): File = ensureDir(File(ensureDir(File(root, "framework"), false), name), false)

    /** Each path is computed when read, so there are no cached paths to clear. */
    @JvmStatic
    fun clearAll() {
    }

    /** data/app/system: the server's own state files (uid list, accounts). */
    @JvmStatic
    fun systemAppDir(): File = ensureDir(File(ensureDir(File(libRoot, "app"), false), "system"), false)

    @JvmStatic
    fun getCacheDir(): File = ensureDir(File(root, "cache"), false)

    @JvmStatic
    fun getDataDir(): File = libRoot

    @JvmStatic
    fun appDir(pkg: String): File = ensureDir(File(ensureDir(File(libRoot, "app"), false), pkg), false)

    @JvmStatic
    fun userPath(userId: Int): File = ensureDir(File(userRoot, userId.toString()), false)

    /** Creates the folder when missing; with worldReadable it is opened to other processes. */
    @JvmStatic
    fun ensureDir(file: File, worldReadable: Boolean): File {
        if (!file.exists()) {
            file.mkdirs()
            if (worldReadable) resetFile(file)
        }
        return file
    }

    /** Makes a file readable by the virtual apps' processes. */
    @JvmStatic
    fun resetFile(file: File) {
        file.setReadable(true, false)
        if (file.isDirectory) file.setExecutable(true, false)
    }
}
