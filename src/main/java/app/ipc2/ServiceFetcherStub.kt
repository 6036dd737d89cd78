/*
 * Serves remote operations on BinderCache keyed by name. Call 1 returns the cached binder, call 2
 * stores a binder under a name, and call 3 removes the entry for a name. Each call code has its
 * interface token checked first, and every handled call answers with an empty exception header.
 * Unrecognised codes fall through to the base Binder handling.
 */
package app.ipc2

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.RemoteException
import app.binder.BinderCache

abstract class ServiceFetcherStub : Binder(), ServiceFetcher {

    init {
        attachInterface(this, DESCRIPTOR)
    }

    final override fun asBinder(): IBinder {
        return this
    }

    @Throws(RemoteException::class)
    public final override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            // Callers must write DESCRIPTOR as their interface token before any arguments.
            data.enforceInterface(DESCRIPTOR)
        }
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply.writeString(DESCRIPTOR)
                return true
            }

            1 -> {
                val name = data.readString()
                // A null result reaches the caller as a null binder.
                val result: IBinder? = BinderCache.getService(name)
                reply.writeNoException()
                reply.writeStrongBinder(result)
                return true
            }

            2 -> {
                val name = data.readString()
                val binder = data.readStrongBinder()
                BinderCache.addService(name, binder)
                reply.writeNoException()
                return true
            }

            3 -> {
                val name = data.readString()
                BinderCache.removeService(name)
                reply.writeNoException()
                return true
            }
        }
        return super.onTransact(code, data, reply, flags)
    }

    companion object {
        const val NO_TRANSACTION = 0
        private const val DESCRIPTOR = "me.kang.virtual.x.IServiceFetcher"
    }
}
