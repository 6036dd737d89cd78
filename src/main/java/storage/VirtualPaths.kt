package storage

import app.client.core.VirtualCore
import java.io.File

/** The engine's own data folder: <app data dir>/virtual, with the server's state files. */
object VirtualPaths {
    @JvmStatic
    fun getCacheDir(): File =
        File(VirtualCore.getInstance().context2.applicationInfo.dataDir, "virtual/cache").apply { mkdirs() }
}
