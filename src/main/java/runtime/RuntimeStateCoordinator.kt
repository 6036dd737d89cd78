package runtime

import app.runtime.ActivityManagerCaller

/** Stops the running processes of a virtual app through the virtual activity manager. */
object RuntimeStateCoordinator {
    @JvmStatic
    fun setup(): RuntimeStateCoordinator = this

    /** userId -1 stops the app for every user. */
    fun forceStop(packageName: String, userId: Int) {
        ActivityManagerCaller.forceStopPackage(packageName, userId)
    }
}
