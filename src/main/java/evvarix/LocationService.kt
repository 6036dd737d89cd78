package evvarix

import app.vloc.VirtualLocationService

/** Holder of the "location" binder that XBinderProvider registers. */
object LocationService {
    @JvmStatic
    fun getService(): VirtualLocationService {
        return VirtualLocationService.instance ?: synchronized(VirtualLocationService::class.java) {
            VirtualLocationService.instance ?: VirtualLocationService().also {
                it.persist.load()
                VirtualLocationService.instance = it
            }
        }
    }
}
