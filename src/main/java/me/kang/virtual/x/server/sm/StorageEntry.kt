package me.kang.virtual.x.server.sm

/** Storage redirection of one app for one virtual user: whether it is on, and the folder it gets. */
class StorageEntry {
    @JvmField var mounted = false
    @JvmField var virtualPath: String? = null

    override fun toString() = "StorageEntry(mounted=$mounted, virtualPath=$virtualPath)"
}
