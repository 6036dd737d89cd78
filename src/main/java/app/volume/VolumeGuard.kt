package app.volume

import hook.method.MethodHook

/**
 * Volume changes a virtual app makes through its media session's controller: the system checks the
 * calling package, which is the virtual app's and unknown to it, so the package arguments become
 * the host's.
 */
object VolumeGuard {
    @JvmStatic
    fun check(args: Array<Any?>?) {
        if (args == null) return
        val host = MethodHook.getHostPackageName()
        for (i in args.indices) {
            if (args[i] is String) {
                args[i] = host
            }
        }
    }
}
