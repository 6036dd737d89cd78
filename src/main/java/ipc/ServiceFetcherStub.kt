/*
 * Exposes a name-to-binder registry over binder. Code 1 looks a service up, code 2 adds one and
 * code 3 removes one, each forwarding to BinderRegistry with the name read first.
 */
package ipc

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import registry.BinderRegistry

abstract class ServiceFetcherStub : Binder(), IServiceFetcher {
    final override fun asBinder(): IBinder {
        return this
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // The range 1 to 0xffffff equals the call-transaction range, so the descriptor query at
        // INTERFACE_TRANSACTION skips the token check.
        if (code in 1..0xffffff) {
            data.enforceInterface("me.kang.virtual.x.IServiceFetcher")
        }
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply!!.writeString("me.kang.virtual.x.IServiceFetcher")
                return true
            }
            1 -> {
                val _arg0: String?
                _arg0 = data.readString()
                // A null name throws before the registry is reached; a null lookup result is
                // written as a null binder.
                val _result = BinderRegistry.getService(_arg0!!)
                reply!!.writeNoException()
                reply.writeStrongBinder(_result)
                return true
            }
            2 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _arg1: IBinder?
                _arg1 = data.readStrongBinder()
                // The binder argument may be null and is passed on as read.
                BinderRegistry.addService(_arg0!!, _arg1)
                reply!!.writeNoException()
                return true
            }
            3 -> {
                val _arg0: String?
                _arg0 = data.readString()
                BinderRegistry.removeService(_arg0!!)
                reply!!.writeNoException()
                return true
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
    }

    companion object {
        @JvmField
        val VERSION = 0
    }

    init {
        attachInterface(this, "me.kang.virtual.x.IServiceFetcher")
    }
}
