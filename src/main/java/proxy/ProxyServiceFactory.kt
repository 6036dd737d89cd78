package proxy

import android.content.Context
import android.os.IBinder

/**
 * Proxies for binders of hosted services that the system calls back through a framework
 * interface. The engine proxies no such interface, so no binder is made.
 */
object ProxyServiceFactory {
    @JvmStatic
    fun create(context: Context?, binder: IBinder?): IBinder? = null
}
