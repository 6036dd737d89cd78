package app.daemon

import client.LoggerFactory

/**
 * Per-process daemon bookkeeping: VirtualCore.init starts it, and the engine reports the
 * process's state changes to it through VirtualCore.notifyProcessState.
 */
class DaemonManager {
    @Volatile
    var isStarted: Boolean = false
        private set

    /** The last state reported by notifyProcessState, -1 before any. */
    @Volatile
    var processState: Int = -1
        private set

    fun start() {
        if (isStarted) return
        isStarted = true
        LoggerFactory.getInstance().warnModule("DaemonManager", "started, pid=" + android.os.Process.myPid())
    }

    fun notifyProcessState(state: Int) {
        processState = state
    }

    companion object {
        @JvmStatic
        var instance: DaemonManager? = null
    }
}
