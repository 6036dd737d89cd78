package settings

import android.content.Context
import android.content.SharedPreferences
import app.common.SpUtil

/**
 * The app's settings store, opened once at start.
 */
object AppSettings {
    private lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = SpUtil.getPrefs(context)
    }

    @JvmStatic
    fun getPrefs(): SharedPreferences = prefs
}
