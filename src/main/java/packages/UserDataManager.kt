/*
 * Deletes one package's data folder under data/user, for a single virtual user or for every user
 * folder.
 */
package packages

import storage.VirtualPaths
import java.io.File

/** One virtual user's app data folders (data/user/<id>/<pkg>). */
class UserDataManager private constructor(private val userId: Int) {
    fun remove(packageName: String) {
        // An id of -1 takes every folder name in userRoot, such as 0 and 1; a null listing deletes
        // nothing.
        val ids = if (userId == -1) VirtualPaths.userRoot.listFiles()?.map { it.name } ?: emptyList() else listOf(userId.toString())
        ids.forEach { File(File(VirtualPaths.userRoot, it), packageName).deleteRecursively() }
    }

    companion object {
        @JvmStatic
        fun forUser(userId: Int) = UserDataManager(userId)
    }
}
