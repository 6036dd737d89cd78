/*
 * A single shared instance that writes booleans into the AppSettings preferences; AppSettings.init
 * must run first.
 */
package prefs

import settings.AppSettings

/**
 * Writes flags into the app's settings store.
 */
class PrefStore private constructor() {
    fun putBoolean(key: String, value: Boolean) {
        AppSettings.getPrefs().edit().putBoolean(key, value).apply()
    }

    companion object {
        private val INSTANCE = PrefStore()

        @JvmStatic
        fun getInstance(): PrefStore = INSTANCE
    }
}
