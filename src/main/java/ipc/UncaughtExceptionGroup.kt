package ipc

class UncaughtExceptionGroup(parent: ThreadGroup) : ThreadGroup(parent, "VA") {

    override fun uncaughtException(t: Thread, e: Throwable) {
        JobPolicy.instance
        ClientRuntime.get()
        val def = Thread.getDefaultUncaughtExceptionHandler()
        def?.uncaughtException(t, e)
    }
}
