package client

import services.ProcessProvider

/** The process's ProcessProvider; VirtualBoxCore creates one per process. */
class ProcessProviderImpl : ProcessProvider {
    companion object {
        @JvmStatic
        var instance: ProcessProviderImpl? = null
    }
}
