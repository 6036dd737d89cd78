/*
 * A thread group named VA that touches the JobPolicy and VirtualCore instances, then forwards
 * uncaught exceptions to the default handler when one is set.
 */
package ipc

import app.client.core.VirtualCore

class UncaughtExceptionGroup(parent: ThreadGroup) : ThreadGroup(parent, "VA") {

    override fun uncaughtException(t: Thread, e: Throwable) {
        JobPolicy.instance
        VirtualCore.getInstance()
        val def = Thread.getDefaultUncaughtExceptionHandler()
        def?.uncaughtException(t, e)
    }
}
