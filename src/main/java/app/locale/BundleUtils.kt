package app.locale

import android.content.Context
import android.os.Build
import android.os.Bundle

object BundleUtils {

    /**
     * Sets the class loader of the given bundle to the given context's class loader on Android Q and above.
     *
     * @param bundle can be null
     */
    @JvmStatic
    fun setBundleClassLoader(context: Context, bundle: Bundle?) {
        // Below Q, or when the bundle is null, the bundle is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && bundle != null) {
            bundle.classLoader = context.classLoader
        }
    }
}
