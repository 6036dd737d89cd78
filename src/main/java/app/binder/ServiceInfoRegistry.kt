package app.binder

import binder.hook.BinderStub
import java.util.concurrent.ConcurrentHashMap

/** The hooked service binders of this process by service name, which ServiceManager's getService/checkService hooks answer with. */
object ServiceInfoRegistry {
    @JvmField
    val services = ConcurrentHashMap<String, BinderStub>()

    @JvmStatic
    fun addService(name: String, binder: BinderStub) {
        services[name] = binder
    }

    @JvmStatic
    fun getService(name: String?): BinderStub? = if (name == null) null else services[name]
}
