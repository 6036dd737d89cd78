/*
 * Function object that maps a ShortcutInfoCompat to its shortcut id.
 */
package me.kang.virtual.shortcut

import androidx.core.content.pm.ShortcutInfoCompat

internal object ShortcutIdExtractor : (ShortcutInfoCompat) -> String {
    override fun invoke(info: ShortcutInfoCompat): String {
        return info.id
    }
}
