package app.binder

import android.os.IBinder
import app.ipc2.ServiceFetcher
import java.util.concurrent.ConcurrentHashMap

/**
 * The server's table of binder services by name ("app", "package", "job", ...), which the
 * fetcher hands out to clients.
 */
object BinderCache {
    private val services = ConcurrentHashMap<String, IBinder>()

    /** The fetcher of this process, set when XBinderProvider creates it. */
    @Volatile
    private var fetcher: ServiceFetcher? = null

    @JvmStatic
    fun getService(name: String?): IBinder? = if (name == null) null else services[name]

    @JvmStatic
    fun addService(name: String?, binder: IBinder?) {
        if (name != null && binder != null) services[name] = binder
    }

    @JvmStatic
    fun removeService(name: String?) {
        if (name != null) services.remove(name)
    }

    @JvmStatic
    fun getFetcher(): ServiceFetcher? = fetcher

    @JvmStatic
    fun setFetcher(fetcher: ServiceFetcher) {
        this.fetcher = fetcher
    }
}
