/*
 * Computes and creates the virtual storage directory tree once, when the object is first accessed.
 * The init block resolves the parent of the host's data directory. Under it, one tree is built for
 * the main package name and a matching tree for the external engine package name, each with
 * virtual, data, user, user_de and opt folders. The later functions derive per-package, framework,
 * system-app and per-user paths from these roots and create them on demand through ensureDir.
 */
package virtual.storage

import android.os.Environment
import core.VirtualCore
import app.hook.AppHostHolder
import locator.ServiceLocator
import utils.StreamUtils
import java.io.File
import java.io.IOException

object StoragePaths {
    val virtualDir: File
    val dataDir: File
    val userDir: File
    val userDeDir: File
    val optDir: File
    var externalRoot: File? = null

    val extVirtualDir: File
    val extDataDir: File
    val extUserDir: File
    val extUserDeDir: File
    val extOptDir: File

    init {
        // canonicalFile resolves symlinks, and if it throws IOException the raw path is used
        // instead. Either way the parent is taken: a data dir of /data/data/com.host yields
        // /data/data, so the tree goes under /data/data/<mainPackageName>/virtual.
        val realPath = try {
            val ai = (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getContext().applicationInfo
            File(ai.dataDir).canonicalFile
        } catch (e: IOException) {
            val ai = (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getContext().applicationInfo
            File(ai.dataDir)
        }.parentFile
        val mainPackageName =
            (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).config.mainPackageName
        val localRoot = File(realPath, mainPackageName)

        // Only the top virtual directory passes true, so only it gets setPermissions when first
        // created.
        virtualDir = ensureDir(File(localRoot, "virtual"), true)
        dataDir = ensureDir(File(virtualDir, "data"), false)
        userDir = ensureDir(File(dataDir, "user"), false)
        userDeDir = ensureDir(File(dataDir, "user_de"), false)
        optDir = ensureDir(File(virtualDir, "opt"), false)

        // The external engine tree sits beside the main one under the same parent directory, named
        // by the external engine package.
        val extPkg = (ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getExtEnginePackageName()
        val extRoot = File(realPath, extPkg)
        extVirtualDir = ensureDir(File(extRoot, "virtual"), false)
        extDataDir = ensureDir(File(extVirtualDir, "data"), false)
        extUserDir = ensureDir(File(extDataDir, "user"), false)
        extUserDeDir = ensureDir(File(extDataDir, "user_de"), false)
        extOptDir = ensureDir(File(extVirtualDir, "opt"), false)
    }

    /**
     * Creates both the framework folder and the given subpath if they are absent.
     */
    fun frameworkDir(frameworkPath: String) =
        ensureDir(File(ensureDir(File(virtualDir, "framework"), false), frameworkPath), false)

    fun systemAppDir() = ensureDir(File(ensureDir(File(dataDir, "app"), false), "system"), false)

    fun virtualUserDir(userId: Int): File {
        // externalRoot is cached on the first call, and because it is a var, assigning it
        // beforehand redirects every later user directory.
        if (externalRoot == null) externalRoot = Environment.getExternalStorageDirectory()
        // Uses the host context's package name, not mainPackageName. For example, user 3 maps to
        // <external root>/Android/data/<host package>/virtual/3.
        val path = "${externalRoot.toString()}/Android/data/${(ServiceLocator.get(AppHostHolder::class.java) as VirtualCore).getContext().packageName}" + "/virtual/$userId"
        return ensureDir(File(path), false)
    }

    /**
     * Leaves an existing directory untouched and returns the same File whether or not mkdirs
     * succeeded. The true branch applies StreamUtils.setPermissions and ignores its errors. A path
     * containing /no_backup/ is marked through StreamUtils.markNoBackup.
     */
    fun ensureDir(file: File, deleteExistingOnFirstCreate: Boolean): File {
        if (!file.exists()) {
            file.mkdirs()
            val isNoBackupFolder = file.path.contains("/no_backup/")
            if (deleteExistingOnFirstCreate) {
                try {
                    StreamUtils.setPermissions(file)
                } catch (ignored: Exception) {
                }
            }
            if (isNoBackupFolder) {
                StreamUtils.markNoBackup(file)
            }
        }
        return file
    }

    fun appDir(pkg: String) = ensureDir(File(ensureDir(File(dataDir, "app"), false), pkg), false)

    /**
     * Only the parent's symlinks are resolved, so if the canonical and absolute forms of the
     * rebuilt path match, the last component is not a link. Only in that case are permissions set
     * on the parent and then on the file. Any exception is printed and swallowed.
     */
    fun deleteIfNotLinked(fd: File) {
        try {
            val link = if (fd.parent == null) {
                fd
            } else {
                val parent = fd.parentFile.canonicalFile
                File(parent, fd.name)
            }
            val absolute = link.absoluteFile
            val canonical = link.canonicalFile
            if (canonical == absolute) {
                StreamUtils.setPermissions(fd.parentFile)
                StreamUtils.setPermissions(fd)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun extAppDir(pkg: String) = ensureDir(File(ensureDir(File(extDataDir, "app"), false), pkg), false)

    /**
     * Applies setPermissions to virtual, data and data/app in that order, creating data/app if it
     * is missing. A failure stops the remaining calls.
     */
    fun clearAll() {
        try {
            StreamUtils.setPermissions(virtualDir)
            val dataDir = dataDir
            StreamUtils.setPermissions(dataDir)
            StreamUtils.setPermissions(ensureDir(File(dataDir, "app"), false))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
