/*
 * Saves the user's chosen country code in SPUtils preferences under one key, maps that code to a
 * Locale, and applies it through LanguageUtils. applyLocale and setLocaleByCountry both save the
 * country first, then run onBefore and the apply step, and run onAfter afterwards. getSavedLocale
 * and getLanguageCode read the saved code back. parseLocale handles "language$country" strings,
 * and getStoredLocale reads a separate "Utils" preferences file whose instance it caches.
 */
package app.locale

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import java.util.Locale

object LocaleUtils {

    private const val LAST_SETTING_LOCAL_KEY = "last_setting_local"

    private var preferences: SharedPreferences? = null

    @JvmStatic
    fun currentLocale(): Locale = (LanguageUtils.getAppliedLanguage() ?: try {
        LanguageUtils.getAppContextLanguage()
    } catch (e: Exception) {
        LanguageUtils.getSystemLanguage()
    })!!

    @JvmStatic
    fun getSavedLocale(): Locale {
        return localeForCountry(getSavedCountry())
    }

    @JvmStatic
    fun getLanguageCode(): String? {
        val country: String = this.getSavedCountry()
        // A blank saved country gives null; CN, HK or TW in any letter case gives "tw" (so "cn"
        // gives "tw"); any other country gives "en".
        return if (country.isBlank()) null else if (!country.equals("CN", true) && !country.equals("HK", true) && !country.equals("TW", true)) "en" else "tw"
    }

    @JvmStatic
    fun applyLocale(locale: Locale, onBefore: () -> Unit, onAfter: () -> Unit) {
        // A language-only Locale has an empty country, so this saves "" and getLanguageCode will
        // later return null.
        SPUtils.getInstance().put(LAST_SETTING_LOCAL_KEY, locale.country)
        try {
            onBefore()
            LanguageUtils.applyLanguage(locale)
        } catch (th: Throwable) {
            try {
                ReflectUtils.reflect(LanguageUtils::class.java).method("applyLanguageReal", locale, false)
            } catch (ignored: Throwable) {
            }
        }
        // Runs whether or not applying succeeded.
        onAfter()
    }

    private fun localeForCountry(country: String): Locale {
        // Matching is case-sensitive, unlike getLanguageCode, so "cn" falls to the system
        // language; HK and TW both give Locale.TAIWAN.
        return when (country) {
            "CN" -> {
                Locale.SIMPLIFIED_CHINESE
            }
            "HK", "TW" -> {
                Locale.TAIWAN
            }
            "KR" -> {
                Locale.KOREA
            }
            "US" -> {
                Locale.US
            }
            "ID" -> {
                Locale("id", "ID")
            }
            "TH" -> {
                Locale("th", "TH")
            }
            else -> {
               LanguageUtils.getSystemLanguage()
            }
        }
    }

    private fun getSavedCountry(): String {
        return SPUtils.getInstance().getString(LAST_SETTING_LOCAL_KEY, "")
    }

    fun setLocaleByCountry(country: String, onBefore: () -> Unit, onAfter: () -> Unit) {
        // Saves the raw argument, not the mapped locale's country; for example, "HK" stays "HK"
        // even though Locale.TAIWAN is applied.
        SPUtils.getInstance().put(LAST_SETTING_LOCAL_KEY, country)
        val locale = localeForCountry(country)
        try {
            onBefore()
            LanguageUtils.applyLanguage(locale)
        } catch (th: Throwable) {
            try {
                ReflectUtils.reflect(LanguageUtils::class.java).method("applyLanguageReal", locale, false)
            } catch (ignored: Throwable) {
            }
        }
        onAfter()
    }

    /**
     * Parses a "language$country" string; returns null if it is not in that form.
     */
    fun parseLocale(str: String): Locale? {
        var result: Locale? = null
        if (isValidLocaleString(str)) {
            try {
                val splitPos = str.indexOf("\$")
                // For example, "en$US" gives Locale("en", "US"), and "$US" gives an empty
                // language.
                result = Locale(str.substring(0, splitPos),
                        str.substring(splitPos + 1))
            } catch (ex: Exception) {
            }
        }
        return result
    }

    private fun isValidLocaleString(localeString: String): Boolean {
        var localeSplitters = 0
        val localeStringCharArr: CharArray = localeString.toCharArray()
        for (ch in localeStringCharArr) {
            // Counts '$' characters and stops early at a second one; the string is valid only with
            // exactly one.
            if (ch == '$' && ++localeSplitters > 1) {
                return false
            }
        }
        return localeSplitters == 1
    }

    fun getStoredLocale(context: Context?): String {
        if (context == null) {
            return ""
        }
        // The preferences from the first non-null context are cached, and later contexts are
        // ignored.
        if (preferences == null) {
            preferences = context.getSharedPreferences("Utils", Context.MODE_PRIVATE)
        }
        return preferences?.getString("KEY_LOCALE", "") ?: ""
    }
}
