package app.shortcut

import mirror.android.app.ActivityThread
import app.client.core.VirtualCore
import me.kang.vm.exp.VmException

/** Facts about the running app that the engine's core asks for. */
object AppGlobals {
    /**
     * True when this process runs the host's main package (config.mainPackageName), false when it
     * runs the ext engine package. Needs the core's context and config (VirtualCore.init sets both
     * before asking).
     */
    @JvmStatic
    fun isVirtualRuntime(): Boolean {
        val core = VirtualCore.instance ?: return false
        return core.context2.packageName == core.config.mainPackageName
    }

    /** This process's name, as the system's ActivityThread knows it. */
    @JvmStatic
    val processName: String
        get() = ActivityThread.getProcessName.call(ActivityThread.currentActivityThread.call())

    /** The unchecked exception thrown when a call to the engine's server fails. */
    @JvmStatic
    fun remoteFailure(e: Throwable, msg: String, cause: Throwable?): RuntimeException {
        return VmException(msg + ": " + e.message, cause)
    }
}
