/*
 * Decodes binder transactions for the client interface of a hosted process and routes them into
 * that process. After the token check, each code reads its arguments in the caller's write order.
 * Some codes call JobPolicy, ReceiverDispatcher, ProxyServiceFactory or AppGlobals and write their
 * own reply. Codes 2, 11, 12, 14, 15 and 16 only hand data on and fall out of the when to a shared
 * tail that writes the exception marker. Every JobPolicy call casts this object, so a concrete
 * subclass must be a JobPolicy.
 */
package ipc

import android.app.job.JobParameters
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.shortcut.AppGlobals
import proxy.ProxyServiceFactory
import dispatch.ReceiverDispatcher

abstract class ClientStub : Binder(), IClient {
    final override fun asBinder(): IBinder {
        return this
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("me.kang.virtual.x.IClient")
        }
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply!!.writeString("me.kang.virtual.x.IClient")
                return true
            }

            1 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _arg1: IBinder?
                _arg1 = data.readStrongBinder()
                val _arg2: Intent?

                _arg2 = if ((data.readInt() != 0)) {
                    Intent.CREATOR.createFromParcel(data)
                } else {
                    null
                }

                (this as JobPolicy).bindApplication(_arg0, _arg1, _arg2)
                reply!!.writeNoException()
                return true
            }

            2 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                (this as JobPolicy).sendMessage(3, _arg0!!)
            }

            3 -> {
                val _arg0: ComponentName?

                _arg0 = if ((data.readInt() != 0)) {
                    ComponentName.CREATOR.createFromParcel(data)
                } else {
                    null
                }
                val _arg1: IBinder?
                _arg1 = data.readStrongBinder()
                // The proxy service binder is passed back in the reply.
                val _result = ProxyServiceFactory.create((this as JobPolicy).application, _arg1)
                reply!!.writeNoException()
                reply.writeStrongBinder(_result)
                return true
            }

            4 -> {
                val _arg0: ProviderInfo?

                _arg0 = if ((data.readInt() != 0)) {
                    ProviderInfo.CREATOR.createFromParcel(data)
                } else {
                    null
                }
                val _result = (this as JobPolicy).getContentProvider(_arg0)
                reply!!.writeNoException()
                reply.writeStrongBinder(_result)
                return true
            }

            5 -> {
                val _result = (this as JobPolicy).getProviderAdapter()
                reply!!.writeNoException()
                reply.writeStrongBinder(_result)
                return true
            }

            6 -> {
                val _result = (this as JobPolicy).config
                reply!!.writeNoException()
                // A null config is sent as a null binder, which the caller receives as null.
                reply.writeStrongBinder(if (_result != null) _result.binder else null)
                return true
            }

            7 -> {
                val _result = (this as JobPolicy).getDumpBuffer()
                reply!!.writeNoException()
                // The list goes out as its size, then for each element a presence int, with the
                // parcelable after a 1. For example, two elements with the second null give 2, 1,
                // the element, 0.
                reply.writeInt(_result.size)
                for (i in _result.indices) {
                    val res: Parcelable? = _result.get(i)
                    if ((res != null)) {
                        reply.writeInt(1)
                        res.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                    } else {
                        reply.writeInt(0)
                    }
                }
                return true
            }

            8 -> {
                val _result = (this as JobPolicy).isBound()
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            9 -> {
                // The process name is read from AppGlobals rather than JobPolicy, and the declared
                // String type requires it to be non-null.
                val _result: String = AppGlobals.processName
                reply!!.writeNoException()
                reply.writeString(_result)
                return true
            }

            10 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                // Passes the binder to ReceiverDispatcher's unregister and sends back its boolean
                // result as 1 or 0.
                val _result = ReceiverDispatcher.instance.unregister(
                    _arg0
                )
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            11 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                val _arg1: ServiceInfo?

                _arg1 = if ((data.readInt() != 0)) {
                    ServiceInfo.CREATOR.createFromParcel(data)
                } else {
                    null
                }

                (this as JobPolicy).sendMessage(4, CreateServiceData(_arg0, _arg1))
            }

            12 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                val _arg1: Intent?

                _arg1 = if ((data.readInt() != 0)) {
                    Intent.CREATOR.createFromParcel(data)
                } else {
                    null
                }
                val _arg2: Boolean
                // The trailing boolean travels as an int, where any non-zero value counts as true.
                _arg2 = (data.readInt() != 0)

                (this as JobPolicy).sendMessage(7, BindServiceData(_arg0, _arg1, _arg2))
            }

            13 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                val _arg1: Intent?

                _arg1 = if ((data.readInt() != 0)) {
                    Intent.CREATOR.createFromParcel(data)
                } else {
                    null
                }

                (this as JobPolicy).unbindService(_arg0, _arg1)
                reply!!.writeNoException()
                return true
            }

            14 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                val _arg1: Int
                _arg1 = data.readInt()
                val _arg2: Intent?

                _arg2 = if ((data.readInt() != 0)) {
                    Intent.CREATOR.createFromParcel(data)
                } else {
                    null
                }

                (this as JobPolicy).sendMessage(
                    5, ServiceArgsData(
                        _arg0,
                        _arg1, _arg2
                    )
                )
            }

            15 -> {
                val _arg0: IBinder?
                _arg0 = data.readStrongBinder()
                (this as JobPolicy).sendMessage(6, _arg0!!)
            }

            16 -> {
                // Kotlin evaluates these arguments left to right, which matches the write order;
                // each readTypedObject consumes a presence int before its object.
                scheduleJob(data.readStrongBinder(), data.readTypedObject(ServiceInfo.CREATOR),
                    data.readTypedObject(JobParameters.CREATOR), data.readInt() != 0)
            }

            else -> return super.onTransact(code, data, reply, flags)
        }
        // Shared tail for the codes whose branch does not return, so each of them still sends an
        // exception-free reply.
        reply!!.writeNoException()
        return true
    }

    init {
        // Registering the descriptor lets a caller in the same process get this object from
        // queryLocalInterface.
        attachInterface(this, "me.kang.virtual.x.IClient")
    }
}
