package app.device

import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.util.SparseArray
import java.util.UUID

/**
 * The virtual device service ("device" binder): one device config per virtual user, made on first
 * request with its own android id and serial. Code 1 (userId) answers the config Bundle, code 2
 * (userId, Bundle) replaces it.
 */
object DeviceConfigStoreHolder {
    private const val DESCRIPTOR = "me.kang.virtual.x.server.IDeviceManager"

    private val configs = SparseArray<Bundle>()

    private val store = object : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
            if (code != 1 && code != 2) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            val userId = data.readInt()
            synchronized(configs) {
                if (code == 2) configs.put(userId, data.readBundle(javaClass.classLoader))
                reply.writeNoException()
                if (code == 1) reply.writeBundle(configs.get(userId) ?: newConfig().also { configs.put(userId, it) })
            }
            return true
        }
    }

    private fun newConfig() = Bundle().apply {
        putString("android_id", UUID.randomUUID().toString().replace("-", "").substring(0, 16))
        putString("serial", UUID.randomUUID().toString().replace("-", "").substring(0, 12).uppercase())
    }

    @JvmStatic
    fun getStore(): Binder = store
}
