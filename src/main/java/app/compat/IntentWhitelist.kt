package app.compat

/** Packages a virtual app may always see and call, whatever their uid and flags. */
object IntentWhitelist {
    @JvmField
    val packages: MutableSet<String> = HashSet()
}
