/*
 * Caches styled attributes per package, resource id and attribute array, loading a package's
 * Resources through the host PackageManager on first use.
 */
package app.bridge

import android.content.res.Configuration
import android.content.res.Resources
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import java.util.HashMap
import java.util.WeakHashMap

class ResourceCache : Any() {
    /**
     * Weak keys let a package entry drop once no strong reference to its name string remains.
     */
    private val cache: WeakHashMap<String, ResourcesCache> = WeakHashMap<String, ResourcesCache>()

    init {
        Configuration()
    }

    fun obtainAttributes(packageName: String, id: Int, attrs: IntArray): AttributesHolder? {
      synchronized(this) {
        // For a cached package the lookup only falls through when the id or the exact attrs array
        // is not cached yet.
        var holder: ResourcesCache? = cache[packageName]
        var attributesCache: HashMap<IntArray, AttributesHolder>? = null
        if (holder != null) {
          attributesCache = holder!!.cache[id]
          if (attributesCache != null) {
            val attributesHolder: AttributesHolder? = attributesCache[attrs]
            if (attributesHolder != null) return attributesHolder
          }
        } else {
         try {
           val pm = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageManager
           val res = pm.getResourcesForApplication(packageName)
           holder = ResourcesCache(res)
           cache[packageName] = holder
         } catch (e: Throwable) {
           // A failed package lookup returns null and caches nothing, so the next call tries
           // again.
           return null
         }
        }
        if (attributesCache == null) {
          attributesCache = HashMap()
          holder!!.cache[id] = attributesCache
        }
        try {
          val ret = AttributesHolder(holder!!.resources.newTheme().obtainStyledAttributes(id, attrs))
          // IntArray keys compare by identity, so only the same array instance hits this entry
          // later.
          attributesCache[attrs] = ret
          return ret
        } catch (e: Resources.NotFoundException) {
          return null
        }
      }
    }

    companion object {
        val instance = ResourceCache()
    }
}
