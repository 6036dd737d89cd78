package app.runtime

import app.bridge.ActivityManagerHolder
import runtime.RuntimeStateCoordinator

/** Serializes plugin loads and tells the runtime about host package changes (their virtual processes are stopped). */
object RuntimeSetup {
    private val lock = Any()

    @JvmStatic
    fun lock(): Any = lock

    @JvmStatic
    fun get(): RuntimeSetup = this

    /** The activity manager, which keeps the records of the running virtual processes. */
    @JvmStatic
    fun getProcessManager(): ActivityManagerHolder = ActivityManagerHolder.get()

    fun onPackageChanged(packageName: String, userId: Int) {
        RuntimeStateCoordinator.setup().forceStop(packageName, userId)
    }
}
