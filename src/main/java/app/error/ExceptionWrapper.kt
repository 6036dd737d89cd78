package app.error

import me.kang.vm.exp.VmException

/** Turns a failure of a call to the engine's server into the unchecked VmException callers throw. */
object ExceptionWrapper {
    @JvmStatic
    fun wrap(e: Throwable): RuntimeException {
        return e as? VmException ?: VmException("transact remote server failed: " + e.message, e)
    }
}
