/*
 * Defines the calls the engine makes into a hosted app's process, and Proxy sends each one as a
 * synchronous binder transaction with a fixed code. asInterface picks the path: an IClient that
 * lives in this process is returned as itself, so its methods run directly, while a binder from
 * another process is wrapped in Proxy. Every transaction goes through call, which owns the request
 * parcel and hands the reply to the calling method, which reads from it if needed and then
 * recycles it.
 */
package ipc

import android.app.job.JobParameters
import android.content.Intent
import android.content.pm.ProviderInfo
import android.content.pm.ServiceInfo
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The client binder of a hosted app's process ("me.kang.virtual.x.IClient", served by ClientStub),
 * with the calls the engine's activity manager makes on it.
 */
interface IClient : IInterface {
    fun scheduleCreateService(token: IBinder?, info: ServiceInfo?)

    fun scheduleServiceArgs(token: IBinder?, startId: Int, args: Intent?)

    fun scheduleBindService(token: IBinder?, intent: Intent?, rebind: Boolean)

    fun unbindService(token: IBinder?, intent: Intent?)

    fun scheduleStopService(token: IBinder?)

    fun finishReceiver(token: IBinder?): Boolean

    fun getContentProvider(info: ProviderInfo?): IBinder?

    /** A job starts (or stops) on the app's job service of info, created under token when not running. */
    fun scheduleJob(token: IBinder?, info: ServiceInfo?, params: JobParameters?, start: Boolean)

    /** Calls on the binder of another process, in ClientStub's transaction codes. */
    class Proxy(private val remote: IBinder) : IClient {
        override fun asBinder(): IBinder = remote

        // write fills the request after the interface token. On any Throwable, including one
        // rethrown by readException, the reply is recycled before the throw; otherwise the caller
        // must recycle it.
        private fun call(code: Int, write: (Parcel) -> Unit): Parcel {
            val data = Parcel.obtain()
            val reply = Parcel.obtain()
            try {
                data.writeInterfaceToken("me.kang.virtual.x.IClient")
                write(data)
                remote.transact(code, data, reply, 0)
                reply.readException()
                return reply
            } catch (t: Throwable) {
                reply.recycle()
                throw t
            } finally {
                data.recycle()
            }
        }

        override fun scheduleCreateService(token: IBinder?, info: ServiceInfo?) {
            call(11) {
                // Each Parcelable argument gets a presence int first, 1 followed by the object or
                // 0 alone for null. The token binder is written as it is, null included.
                it.writeStrongBinder(token)
                if (info != null) {
                    it.writeInt(1)
                    info.writeToParcel(it, 0)
                } else it.writeInt(0)
            }.recycle()
        }

        override fun scheduleServiceArgs(token: IBinder?, startId: Int, args: Intent?) {
            call(14) {
                it.writeStrongBinder(token)
                it.writeInt(startId)
                if (args != null) {
                    it.writeInt(1)
                    args.writeToParcel(it, 0)
                } else it.writeInt(0)
            }.recycle()
        }

        override fun scheduleBindService(token: IBinder?, intent: Intent?, rebind: Boolean) {
            call(12) {
                it.writeStrongBinder(token)
                if (intent != null) {
                    it.writeInt(1)
                    intent.writeToParcel(it, 0)
                } else it.writeInt(0)
                // rebind follows the intent as an int of 1 or 0, and the receiving side must read
                // token, intent and flag in this order.
                it.writeInt(if (rebind) 1 else 0)
            }.recycle()
        }

        override fun unbindService(token: IBinder?, intent: Intent?) {
            call(13) {
                it.writeStrongBinder(token)
                if (intent != null) {
                    it.writeInt(1)
                    intent.writeToParcel(it, 0)
                } else it.writeInt(0)
            }.recycle()
        }

        override fun scheduleStopService(token: IBinder?) {
            call(15) { it.writeStrongBinder(token) }.recycle()
        }

        override fun getContentProvider(info: ProviderInfo?): IBinder? {
            val reply = call(4) {
                if (info != null) {
                    it.writeInt(1)
                    info.writeToParcel(it, 0)
                } else it.writeInt(0)
            }
            // The binder is read before the reply is recycled, and also returns that value after
            // the recycle has run.
            return reply.readStrongBinder().also { reply.recycle() }
        }

        override fun finishReceiver(token: IBinder?): Boolean {
            val reply = call(10) { it.writeStrongBinder(token) }
            return (reply.readInt() != 0).also { reply.recycle() }
        }

        override fun scheduleJob(token: IBinder?, info: ServiceInfo?, params: JobParameters?, start: Boolean) {
            call(16) {
                it.writeStrongBinder(token)
                // writeTypedObject writes the same presence int before each object as the manual
                // branches in the other methods do, so info and params may be null.
                it.writeTypedObject(info, 0)
                it.writeTypedObject(params, 0)
                it.writeInt(if (start) 1 else 0)
            }.recycle()
        }
    }

    companion object {
        @JvmStatic
        fun asInterface(binder: IBinder?): IClient? {
            binder ?: return null
            // When queryLocalInterface returns an IInterface that is not an IClient, the cast
            // gives null and the binder is still wrapped in Proxy.
            return binder.queryLocalInterface("me.kang.virtual.x.IClient") as? IClient ?: Proxy(binder)
        }
    }
}
