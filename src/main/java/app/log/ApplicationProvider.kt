package app.log

import android.content.pm.PackageManager

/** The engine's per-process core (app.client.core.VirtualCore), registered in the ServiceLocator. */
interface ApplicationProvider {
    /** The host's package manager. */
    val packageManager: PackageManager

    /** Whether an app of this bitness runs in the other (plugin) engine: true for not-64-bit. */
    fun isFalse(value: Boolean): Boolean
}
