package factory

import me.kang.virtual.remote.InstallError
import me.kang.virtual.remote.InstallResult

/** Builds failed install results. */
object InstallResults {
    /** A failure for no user (-1); the message is errorMsg, or the error's name without one. */
    @JvmStatic
    fun failed(err: InstallError, errorMsg: String?): InstallResult {
        return InstallResult(false, null, errorMsg ?: err.name, null, -1)
    }
}
