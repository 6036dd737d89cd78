package servicemanager

import android.os.IBinder
import android.os.Parcel
import app.client.core.VirtualCore
import ipc.ProviderCaller
import java.util.concurrent.ConcurrentHashMap

/**
 * Client side of the engine's service registry: the server's XBinderProvider hands out its
 * IServiceFetcher binder ("_VA_INI_IPC_"), and the fetcher gives each service binder by name.
 */
object ServiceManager2 {
    private const val FETCHER_DESCRIPTOR = "me.kang.virtual.x.IServiceFetcher"
    private val services = ConcurrentHashMap<String, IBinder>()

    @Volatile
    private var fetcher: IBinder? = null

    /** The server's binder for `name`, or null when the server or the service is not there. */
    @JvmStatic
    fun getService(name: String): IBinder? {
        services[name]?.let { if (it.isBinderAlive) return it }
        val fetcher = getFetcher() ?: return null
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        return try {
            data.writeInterfaceToken(FETCHER_DESCRIPTOR)
            data.writeString(name)
            fetcher.transact(1, data, reply, 0)
            reply.readException()
            reply.readStrongBinder()?.also { services[name] = it }
        } catch (e: Exception) {
            null
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    private fun getFetcher(): IBinder? {
        fetcher?.let { if (it.isBinderAlive) return it }
        val core = VirtualCore.instance ?: return null
        val authority = core.getEnginePackageName(true) + ".virtual.service.XBinderProvider"
        val bundle = try {
            ProviderCaller.call(authority, core.context2, "_VA_INI_IPC_", null, 5)
        } catch (e: Exception) {
            null
        }
        return bundle?.getBinder("_VA_|_binder_")?.also { fetcher = it }
    }
}
