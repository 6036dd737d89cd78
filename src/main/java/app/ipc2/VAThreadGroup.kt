package app.ipc2

import android.util.Log
import kotlin.system.exitProcess

class VAThreadGroup(parent: ThreadGroup) : ThreadGroup(parent, "VA") {
    override fun uncaughtException(t: Thread, e: Throwable) {
        // Makes sure the shared core exists before the process goes down
        CoreHolder.instance
        Log.e("CrashCatcher", "onCrashHappen: ", e)
        // Without a super call the default handler never runs; the process exits with status 0.
        exitProcess(0)
    }
}
