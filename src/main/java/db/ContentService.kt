package db

import android.os.Binder
import packages.PackageRegistry

/**
 * The virtual content service ("content" binder): on initialize it collects the sync adapters
 * (services with "android.content.SyncAdapter" meta-data) that the installed apps declare.
 */
class ContentService : Binder() {
    /** Sync-adapter services by package. */
    val syncAdapters = HashMap<String, List<String>>()


    fun initialize() = synchronized(syncAdapters) {
        syncAdapters.clear()
        for (entry in PackageRegistry.getAll()) {
            val adapters = entry.pkg.services?.filter { it.metaData?.containsKey("android.content.SyncAdapter") == true }
                ?.map { it.name } ?: continue
            if (adapters.isNotEmpty()) syncAdapters[entry.pkg.packageName] = adapters
        }
    }

    companion object {
        @Volatile
        private var instance: ContentService? = null

        @JvmStatic
        fun get(): ContentService = instance ?: synchronized(this) {
            instance ?: ContentService().also { instance = it }
        }
    }
}
