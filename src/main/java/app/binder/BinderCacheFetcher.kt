package app.binder

import android.os.IBinder
import app.ipc2.ServiceFetcherStub

/** The fetcher binder that XBinderProvider.call("_VA_INI_IPC_") hands out; serves BinderCache. */
class BinderCacheFetcher : ServiceFetcherStub() {
    init {
        BinderCache.setFetcher(this)
    }

    override fun addService(name: String?, binder: IBinder?) {
        BinderCache.addService(name, binder)
    }
}
