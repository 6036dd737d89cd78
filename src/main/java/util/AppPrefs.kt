/*
 * Lazily builds one process-wide wrapper around the engine's private "virtual_app_prefs"
 * SharedPreferences, opened from the core's context2 on the first get().
 */
package util

import android.content.Context
import android.content.SharedPreferences
import app.client.core.VirtualCore

/** The engine server's preferences (app aliases). */
class AppPrefs private constructor(@JvmField val prefs: SharedPreferences) {
    companion object {
        @Volatile
        private var instance: AppPrefs? = null

        @JvmStatic
        fun get(): AppPrefs = instance ?: synchronized(this) {
            // The second null check inside the lock stops two racing first callers from building
            // two instances.
            instance ?: AppPrefs(
                VirtualCore.getInstance().context2.getSharedPreferences("virtual_app_prefs", Context.MODE_PRIVATE)
            ).also { instance = it }
        }
    }
}
