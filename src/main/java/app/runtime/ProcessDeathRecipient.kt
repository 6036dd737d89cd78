/*
 * Cleans up after a hosted process whose binder dies. It unlinks itself and removes the record
 * from the manager's three collections under the manager's lock, then calls handleProcessDeath
 * outside that lock.
 */
package app.runtime

import android.os.IBinder

class ProcessDeathRecipient(
    val binder: IBinder,
    val service: RuntimeConfig,
    val app: ProcessRecord
) :
        IBinder.DeathRecipient {
    override fun binderDied() {
        binder.unlinkToDeath(this, 0)
        val manager = service
        val record = app
        synchronized(manager.lock) {
            manager.processMap.remove(record.processName!!, record.uid)
            manager.processesByName.remove(record.processName)
            manager.records.remove(record)
        }
        manager.handleProcessDeath(record)
    }
}
