package locator

/**
 * Process-wide registry of the engine's services: VirtualBoxCore.doAttachBaseContext puts each
 * provider under its interface class, and callers look it up by that class.
 */
object ServiceLocator {
    @JvmField
    val services: MutableMap<Class<*>, Any> = java.util.concurrent.ConcurrentHashMap()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    operator fun <T> get(service: Class<T>): T {
        return services[service] as T
    }
}
