package packages

/** Pending dex work of installs; flush() runs it (the APKs are linked at install, so nothing waits here). */
class DexOptimizer {
    private val pending = ArrayList<Runnable>()

    fun flush() {
        val work = synchronized(pending) { ArrayList(pending).also { pending.clear() } }
        work.forEach { it.run() }
    }

    companion object {
        @JvmField
        val instance = DexOptimizer()
    }
}
