package app.runtime

import runtime.RuntimeStateCoordinator

/** Serializes plugin loads and tells the runtime about host package changes (their virtual processes are stopped). */
object RuntimeSetup {
    private val lock = Any()

    @JvmStatic
    fun lock(): Any = lock

    @JvmStatic
    fun get(): RuntimeSetup = this

    fun onPackageChanged(packageName: String, userId: Int) {
        RuntimeStateCoordinator.setup().forceStop(packageName, userId)
    }
}
