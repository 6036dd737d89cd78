package apkutil

/** Host packages that run in the space from the host's own installed copy; restoreUnhookPackages reinstalls them. */
object UnhookPackages {
    @JvmField
    val packages: MutableSet<String> = LinkedHashSet()
}
