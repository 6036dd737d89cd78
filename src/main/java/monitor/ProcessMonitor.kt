package monitor

import client.LoggerFactory

/** Per-process monitor that VirtualBoxCore.doOnCreate starts once in every process. */
class ProcessMonitor {
    @Volatile
    var isMonitoring: Boolean = false
        private set

    fun startMonitoring() {
        if (isMonitoring) return
        isMonitoring = true
        LoggerFactory.getInstance().warnModule("ProcessMonitor", "monitoring started, pid=" + android.os.Process.myPid())
    }

    companion object {
        @JvmStatic
        var instance: ProcessMonitor? = null
    }
}
