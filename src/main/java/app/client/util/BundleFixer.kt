package app.client.util

import android.os.Bundle
import android.os.IBinder

/**
 * Bundle helpers of the stub components: bundles that cross into a hosted app's process read their
 * parcelables with the engine's class loader, and binders travel as plain bundle entries.
 */
object BundleFixer {

    @JvmStatic
    fun fixBundle(bundle: Bundle) {
        bundle.classLoader = BundleFixer::class.java.classLoader
    }

    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
        bundle.putBinder(key, binder)
    }

    @JvmStatic
    fun getBinder(bundle: Bundle, key: String): IBinder? = bundle.getBinder(key)
}
