package app.bridge

import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator

/**
 * A process is killed only by an initialised engine: reading the core's context throws
 * VmMisuseException while VirtualCore.init has not run in this process.
 */
fun checkProcessState() {
    (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
}
