package utils

import android.os.Bundle
import android.os.IBinder

/** Bundle access that works on every API level. */
object BundleCompat {
    @JvmStatic
    fun putBinder(bundle: Bundle, key: String, binder: IBinder?) {
        bundle.putBinder(key, binder)
    }
}
