package ipc

import android.os.Binder
import me.kang.virtual.remote.ClientConfig

/**
 * State of the virtual client in this process (VClientHolder.getInstance()): the package of the
 * virtual app the process runs, once it is bound to one, and the process config the server sent
 * (StubProvider "_VA_|_init_process_"). The object is the client binder handed back to the server.
 */
class JobPolicy : Binder() {
    @Volatile
    var config: ClientConfig? = null

    @Volatile
    private var virtualPackageName: String? = null

    fun getVirtualPackageName(): String? = virtualPackageName

    fun setVirtualPackageName(packageName: String?) {
        virtualPackageName = packageName
    }

    companion object {
        @JvmStatic
        var instance: JobPolicy? = null
    }
}
