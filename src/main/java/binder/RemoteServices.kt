package binder

import ipc.VClientHolder

/**
 * This process's place at the engine's server: the stub process config the server sent
 * (StubProvider "_VA_|_init_process_"). Its name is the key the server knows the process by.
 */
object RemoteServices {
    @JvmStatic
    fun get(): RemoteServices = this

    fun getKey(): String? = VClientHolder.getInstance().config?.processName

    fun getVersion(): Int = VClientHolder.getInstance().config?.processId ?: 0
}
