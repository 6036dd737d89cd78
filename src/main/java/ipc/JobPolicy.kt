package ipc

/**
 * State of the virtual client in this process (VClientHolder.getInstance()): the package of the
 * virtual app the process runs, once it is bound to one.
 */
class JobPolicy {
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
