/*
 * Saves a chosen country code through SPUtils under lastSettingKey and maps it to a Locale or a
 * short language code. Both apply methods save first, run onBefore, then
 * LanguageUtils.applyLanguage. If either call throws, they try applyLanguageReal by reflection,
 * swallow any further error and still run onAfter. readLocaleSetting reads a separate "Utils"
 * preferences file through the lazily cached prefs field.
 */
package app.locale

import android.content.Context
import android.content.SharedPreferences
import com.blankj.utilcode.util.LanguageUtils
import com.blankj.utilcode.util.ReflectUtils
import com.blankj.utilcode.util.SPUtils
import java.util.Locale

object LanguageHelper {

    const val lastSettingKey = "last_setting_local"

    @JvmField
    var prefs: SharedPreferences? = null

    /* ----------------- Locale API ----------------- */
    @JvmStatic
    fun getCurrentLocale(): Locale {
        // Tries the applied language, then the app context language, falling back to the system
        // language only if that call throws; a null result makes !! throw.
        return (LanguageUtils.getAppliedLanguage() ?: try {
            LanguageUtils.getAppContextLanguage()
        } catch (e: Exception) {
            LanguageUtils.getSystemLanguage()
        })!!
    }

    @JvmStatic
    fun getLanguageCode(): String? {
        val country = getSavedCountry()
        if (country.isBlank()) return null
        // CN, HK or TW in any case give "tw", and any other non-blank country gives "en".
        return if (country.equals("CN", true) ||
            country.equals("HK", true) || country.equals("TW", true)
        ) "tw" else "en"
    }

    @JvmStatic
    fun getSavedLocale(): Locale {
        return toLocale(getSavedCountry())
    }

    @JvmStatic
    fun applyLocale(
        locale: Locale,
        onBefore: () -> Unit,
        onAfter: () -> Unit,
    ) {
        SPUtils.getInstance().put(lastSettingKey, locale.country)
        try {
            onBefore.invoke()
            LanguageUtils.applyLanguage(locale)
        } catch (ignored: Throwable) {
            try {
                ReflectUtils.reflect(LanguageUtils::class.java)
                    .method("applyLanguageReal", locale, false)
            } catch (ignored2: Throwable) {
            }
        }
        onAfter.invoke()
    }

    fun parseLocale(str: String): Locale? {
        // For example "zh$TW" splits into Locale("zh", "TW"); strings with no '$' or several
        // return null.
        if (!hasSingleSeparator(str)) return null
        return try {
            val idx = str.indexOf("$")
            val part1 = str.substring(0, idx)
            val part2 = str.substring(idx + 1)
            Locale(part1, part2)
        } catch (e: Exception) {
            null
        }
    }

    fun toLocale(s: String): Locale {
        // Matching is case-sensitive: HK shares the Taiwan locale, and lowercase or unknown codes,
        // including an empty saved value, fall to the system language.
        return when (s) {
            "ID" -> Locale("id", "ID")
            "KR" -> Locale.KOREA
            "TH" -> Locale("th", "TH")
            "US" -> Locale.US
            "TW" -> Locale.TAIWAN
            "HK" -> Locale.TAIWAN
            "CN" -> Locale.SIMPLIFIED_CHINESE
            else -> LanguageUtils.getSystemLanguage()
        }
    }

    fun hasSingleSeparator(s: String): Boolean {
        var i = 0
        for (c in s.toCharArray()) {
            if (c == '$') {
                // A second '$' ends the scan at once with false.
                if (i >= 1) return false
                i++
            }
        }
        return i == 1
    }

    fun getSavedCountry(): String {
        return SPUtils.getInstance().getString(lastSettingKey, "")
    }

    fun readLocaleSetting(context: Context?): String {
        if (context == null) return ""

        // The first non-null context creates the cached prefs; later calls reuse it whatever
        // context they pass.
        if (prefs == null) {
            prefs = context.getSharedPreferences("Utils", Context.MODE_PRIVATE)
        }
        val p = prefs ?: return ""
        return p.getString("KEY_LOCALE", "") ?: ""
    }

    fun applyLocaleByCountry(
        country: String,
        onBefore: () -> Unit,
        onAfter: () -> Unit,
    ) {
        // Stores the raw country argument, so toLocale and getLanguageCode later read exactly this
        // value.
        SPUtils.getInstance().put(lastSettingKey, country)
        val locale = toLocale(country)
        try {
            onBefore.invoke()
            LanguageUtils.applyLanguage(locale)
        } catch (ignored: Throwable) {
            try {
                ReflectUtils.reflect(LanguageUtils::class.java)
                    .method("applyLanguageReal", locale, false)
            } catch (ignored2: Throwable) {
            }
        }
        onAfter.invoke()
    }
}
