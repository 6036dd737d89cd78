/*
 * Caches styled attribute lookups per package. A WeakHashMap maps each package name to its
 * Resources and, per theme id, to results keyed by the attribute array. All lookups run under the
 * object's lock.
 */
package app.runtime

import android.content.res.Configuration
import android.content.res.Resources
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import java.util.WeakHashMap
import services.ServiceLocator

object StyleCache {
    val resourceCache: WeakHashMap<String?, ResourceEntry> =
        WeakHashMap<String?, ResourceEntry>()

    fun getStyledAttributes(pkg: String?, themeId: Int, attrIds: IntArray?): StyledAttrs? {
        synchronized(this) {
            var entry = resourceCache[pkg]
            var ai: MutableMap<IntArray?, StyledAttrs?>? = null
            if (entry != null) {
                val mapResEntry = entry.themeMaps
                ai = mapResEntry[themeId]
                if (ai != null) {
                    // Arrays compare by identity, so a hit needs the same IntArray instance as
                    // before; an equal but new array misses and adds another entry.
                    val tTypedArray_ = ai!![attrIds]
                    if (tTypedArray_ != null) {
                        return tTypedArray_
                    }
                }
            } else {
                val resources: Resources
                try {
                    resources = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                        .context.packageManager
                        .getResourcesForApplication(pkg!!)
                } catch (th: Throwable) {
                    // When the package's resources cannot be loaded, null is returned and nothing
                    // is cached.
                    return null
                }
                entry = ResourceEntry(resources)
                resourceCache[pkg] = entry
            }
            // Reached for a new entry or a theme id not seen before; the empty map is stored first
            // so later calls reuse it.
            if (ai == null) {
                ai = HashMap<IntArray?, StyledAttrs?>()
                entry.themeMaps[themeId] = ai
            }
            try {
                // Each miss obtains the attributes from a fresh theme of the package's resources;
                // a NotFoundException yields null and stores nothing for attrIds.
                val obtainStyledAttributes = StyledAttrs(
                    entry.resources
                        .newTheme()
                        .obtainStyledAttributes(themeId, attrIds)
                )
                ai[attrIds] = obtainStyledAttributes
                return obtainStyledAttributes
            } catch (e: Resources.NotFoundException) {
                return null
            }
        }
    }

    init {
        Configuration()
    }
}
