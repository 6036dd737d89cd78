package app.ipc2

import android.os.IBinder
import android.os.IInterface

/** The engine's service registry binder (me.kang.virtual.x.IServiceFetcher). */
interface ServiceFetcher : IInterface {
    fun addService(name: String?, binder: IBinder?)
}
