/*
 * Lazily creates the one shared VirtualCore and returns it, locking on the VirtualCore class so
 * racing first calls end up sharing one instance.
 */
package app.ipc2

import app.client.core.VirtualCore

object CoreHolder {
    val instance: VirtualCore
        get() {
            val vc = VirtualCore.instance
            if (vc != null) return vc
            // Double-checked creation of the shared core
            synchronized(VirtualCore::class.java) {
                if (VirtualCore.instance == null) VirtualCore.instance = VirtualCore()
                return VirtualCore.instance!!
            }
        }
}
