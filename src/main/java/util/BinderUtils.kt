package util

import android.os.IInterface

/** Checks on cached binder interfaces. */
object BinderUtils {
    /** True when the interface is there and its binder's process is alive. */
    @JvmStatic
    fun isAlive(service: IInterface?): Boolean {
        val binder = service?.asBinder() ?: return false
        return binder.isBinderAlive
    }

    /** True when the interface is there and its binder answers a ping. */
    @JvmStatic
    fun isValid(service: IInterface?): Boolean {
        val binder = service?.asBinder() ?: return false
        return binder.isBinderAlive && binder.pingBinder()
    }
}
