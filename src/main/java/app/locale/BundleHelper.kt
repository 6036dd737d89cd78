/*
 * Gives a non-null bundle the context's class loader, but only on Android Q or newer.
 */
package app.locale

import android.content.Context
import android.os.Build
import android.os.Bundle

object BundleHelper {
    @JvmStatic
    fun applyClassLoader(context: Context, bundle: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && bundle != null) {
            bundle.classLoader = context.classLoader
        }
    }
}
