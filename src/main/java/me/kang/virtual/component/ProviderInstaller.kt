/*
 * Installs the content providers listed in the bound application data of the given extra object
 * into the host application, through the virtual core's activity thread. It runs as a no-argument
 * function and returns early when that list is absent or empty.
 */
package me.kang.virtual.component

import android.os.Binder
import app.client.core.VirtualCore
import ipc.JobPolicy
import locator.ServiceLocator
import mirror.android.app.ActivityThread
import app.log.ApplicationProvider

class ProviderInstaller(private val extra: Any, private val host: JobPolicy) : () -> Unit {

    override fun invoke() {
        val providers = ActivityThread.AppBindData.providers?.get(extra) ?: return
        if (providers.isEmpty()) {
            return
        }
        val context = host.application!!
        // The caller's binder identity stays cleared for all installs and is restored in the
        // finally block, even if something outside runCatching throws.
        val oldId = Binder.clearCallingIdentity()
        val mainThread = (ServiceLocator[ApplicationProvider::class.java] as VirtualCore).activityThread
        try {
            // A failing provider is logged and does not stop the others from being installed
            providers.forEach {
                runCatching {
                    ActivityThread.installProvider(mainThread, context, it, null)
                }.onFailure { e -> e.printStackTrace() }
            }
        } finally {
            Binder.restoreCallingIdentity(oldId)
        }
    }
}
