package app.common

import android.content.ComponentName

/** Components and intent actions that VirtualCore never resolves for a virtual app. */
object BlockedComponents {
    @JvmField
    val components: MutableSet<ComponentName> = HashSet()

    @JvmField
    val actions: MutableSet<String> = HashSet()
}
