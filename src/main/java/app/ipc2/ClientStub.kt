/*
 * Decodes incoming binder calls for the client interface and routes each call code to the
 * ClientImpl that this stub is expected to be. Calls that need an answer (codes 1, 3 to 10 and 13)
 * run inline and write their result into the reply. Service lifecycle calls (codes 2, 11, 12, 14
 * and 15) are repackaged, posted through sendMessage under their own message number, and then
 * acknowledged by the shared empty reply at the end. Every payload is read in exactly the order
 * the caller wrote it, with each nullable parcelable preceded by an int presence flag.
 */
package app.ipc2

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import process.ProcessInfo
import receiver.dispatch.PendingReceiverRegistry
import service.ProxyServiceRegistry

/**
 * Every call-code branch casts this to ClientImpl, so concrete instances are expected to be
 * ClientImpl.
 */
abstract class ClientStub : Binder(), ClientService {

    init {
        // Registering under DESCRIPTOR lets queryLocalInterface hand this object straight back to
        // callers in the same process, so no parceling takes place.
        attachInterface(this, DESCRIPTOR)
    }

    final override fun asBinder(): IBinder {
        return this
    }

    @Throws(RemoteException::class)
    public final override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        // Only custom call codes carry an interface token; system codes such as
        // INTERFACE_TRANSACTION are read without one.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR)
        }
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply.writeString(DESCRIPTOR)
                return true
            }

            1 -> {
                val name = data.readString()
                val binder = data.readStrongBinder()
                var intent: Intent? = null
                // A 0 flag means the caller sent no Intent and intent stays null; any other value
                // means an Intent follows in the parcel.
                if (0 != data.readInt()) {
                    intent = Intent.CREATOR.createFromParcel(data)
                }
                (this as ClientImpl).registerProxy(name, binder, intent)
                reply.writeNoException()
                return true
            }

            // The token is posted as message 3, and nothing is written beyond the shared empty
            // reply.
            2 -> {
                val token = data.readStrongBinder()
                (this as ClientImpl).sendMessage(3, token)
            }

            3 -> {
                var component: ComponentName? = null
                if (0 != data.readInt()) {
                    component = ComponentName.CREATOR.createFromParcel(data)
                }
                val binder = data.readStrongBinder()
                // The proxy service binder is passed back in the reply.
                val result = ProxyServiceRegistry.getProxyService((this as ClientImpl).currentApplication, binder)
                reply.writeNoException()
                reply.writeStrongBinder(result)
                return true
            }

            4 -> {
                var info = if (0 != data.readInt()) ProviderInfo.CREATOR.createFromParcel(data) else null
                val result = (this as ClientImpl).getProviderProxy(info)
                reply.writeNoException()
                reply.writeStrongBinder(result)
                return true
            }

            5 -> {
                val result = (this as ClientImpl).getStubBinder()
                reply.writeNoException()
                reply.writeStrongBinder(result)
                return true
            }

            6 -> {
                val result = (this as ClientImpl).remoteBinderHolder
                reply.writeNoException()
                // A missing holder is sent as a null binder rather than as an error.
                reply.writeStrongBinder(if (result != null) result.binder else null)
                return true
            }

            7 -> {
                val list = (this as ClientImpl).queryBinderForLib()
                reply.writeNoException()
                // The reply is laid out as the count, then for each entry either a 1 followed by
                // its parcel or a lone 0; for the list [a, null] that gives 2, 1, a, 0.
                val size = list.size
                reply.writeInt(size)
                for (i in 0 until size) {
                    val linkedEntry = list[i]
                    if (linkedEntry != null) {
                        reply.writeInt(1)
                        (linkedEntry as Parcelable).writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply.writeInt(0)
                    }
                }
                return true
            }

            8 -> {
                val res = (this as ClientImpl).isInit()
                reply.writeNoException()
                // Booleans travel as ints, 1 for true and 0 for false.
                reply.writeInt(if (res) 1 else 0)
                return true
            }

            9 -> {
                val processName = ProcessInfo.processName
                reply.writeNoException()
                reply.writeString(processName)
                return true
            }

            10 -> {
                val binder = data.readStrongBinder()
                val res = PendingReceiverRegistry.instance.cancel(binder)
                reply.writeNoException()
                reply.writeInt(if (res) 1 else 0)
                return true
            }

            11 -> {
                val binder = data.readStrongBinder()
                val info = if (0 != data.readInt()) ServiceInfo.CREATOR.createFromParcel(data) else null
                // From here on, data names this bundle and shadows the incoming Parcel.
                val data = CreateServiceData(binder, info)
                (this as ClientImpl).sendMessage(4, data)
            }

            12 -> {
                val binder = data.readStrongBinder()
                val serviceIntent: Intent? = if (0 != data.readInt()) Intent.CREATOR.createFromParcel(data) else null
                // Any nonzero int reads as true.
                val rebind = 0 != data.readInt()
                val data = BindServiceData(binder, serviceIntent, rebind)
                (this as ClientImpl).sendMessage(7, data)
            }

            // Unlike the other service codes, this one runs directly instead of being posted, and
            // it replies before returning.
            13 -> {
                val binder = data.readStrongBinder()
                val serviceIntent: Intent? = if (0 != data.readInt()) Intent.CREATOR.createFromParcel(data) else null
                (this as ClientImpl).handleServiceIntent(binder, serviceIntent)
                reply.writeNoException()
                return true
            }

            14 -> {
                val serviceIBinder = data.readStrongBinder()
                // The read order must match the writer: the binder, then the start id, then the
                // flagged Intent.
                val startId = data.readInt()
                val serviceIntent: Intent? = if (0 != data.readInt()) Intent.CREATOR.createFromParcel(data) else null
                val serviceArgsData = ServiceArgsData(serviceIBinder, startId, serviceIntent)
                (this as ClientImpl).sendMessage(5, serviceArgsData)
            }

            15 -> {
                val binder = data.readStrongBinder()
                (this as ClientImpl).sendMessage(6, binder)
            }

            else -> return super.onTransact(code, data, reply, flags)
        }
        // This is the shared tail for codes 2, 11, 12, 14 and 15, which have posted a message and
        // now return an empty successful reply.
        reply.writeNoException()
        return true
    }

    companion object {
        /**
         * This must equal the token callers write, or enforceInterface rejects the call with
         * SecurityException.
         */
        private const val DESCRIPTOR = "me.kang.virtual.x.IClient"
    }
}
