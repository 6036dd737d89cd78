package ipc

import android.content.Context
import android.net.Uri
import android.os.Bundle

/** Calls a ContentProvider's call() by authority, trying again on failure. */
object ProviderCaller {
    /**
     * Makes up to `retries` attempts; when all fail, throws IllegalAccessException with the last
     * failure as cause.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class)
    fun call(authority: String, context: Context, method: String, extras: Bundle?, retries: Int): Bundle? {
        val uri = Uri.parse("content://$authority")
        var last: Throwable? = null
        for (attempt in 0 until maxOf(1, retries)) {
            try {
                return context.contentResolver.call(uri, method, null, extras)
            } catch (t: Throwable) {
                last = t
            }
        }
        throw IllegalAccessException("call $authority/$method failed: ${last?.message}").apply { initCause(last) }
    }
}
