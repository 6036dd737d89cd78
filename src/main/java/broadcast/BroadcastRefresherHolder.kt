package broadcast

/** The server's one BroadcastRefresher, created on first use. */
object BroadcastRefresherHolder {
    @JvmField
    var instance: BroadcastRefresher? = null
}
