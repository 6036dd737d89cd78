package client

import app.client.core.VirtualPaths

/** Gives the process's one VirtualPaths, creating it on first use. */
object VirtualPathsFactory {
    @JvmStatic
    fun getInstance(): VirtualPaths {
        return VirtualPaths.instance ?: synchronized(VirtualPaths::class.java) {
            VirtualPaths.instance ?: VirtualPaths().also { VirtualPaths.instance = it }
        }
    }
}
