package binder

import android.os.IBinder
import app.binder.BinderCache

/** Registers a service of the server process itself in the fetcher's table. */
object LocalServiceManager {
    @JvmStatic
    fun addService(name: String, service: IBinder) {
        BinderCache.addService(name, service)
    }
}
