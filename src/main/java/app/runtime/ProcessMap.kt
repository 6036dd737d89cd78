/*
 * Keeps process records in a ProcessTable keyed by process name and an integer id. Every access
 * synchronizes on the lock passed in, so the owner can share one lock across its own collections.
 */
package app.runtime

import android.util.SparseArray

class ProcessMap(val lock: Any) {
    val processes: ProcessTable = ProcessTable()

    fun remove(str: String, i: Int) {
        synchronized(this.lock) {
            processes.remove(str, i) as ProcessRecord?
        }
    }

    operator fun get(str: String, i: Int): ProcessRecord? {
        synchronized(this.lock) { return processes.get(str, i) as ProcessRecord? }
    }

    fun put(str: String, i: Int, proc: ProcessRecord) {
        synchronized(this.lock) { processes.put(str, i, proc) as ProcessRecord? }
    }

    /**
     * Kills every process that hosts [str]; a user id of -1 matches all users.
     */
    fun killPackage(str: String, i: Int) {
        synchronized(this.lock) {
            // Walks the outer table from its last index down to 0 and stops once the remaining
            // size reaches 0, so an empty table returns at once.
            val sparseArrayProcessTable = processes.map
            var size = sparseArrayProcessTable.size
            while (true) {
                val i2 = size - 1
                size.let {
                    if (size <= 0) return
                }
                val sparseArray: SparseArray<ProcessRecord>? = sparseArrayProcessTable.valueAt(i2) as SparseArray<ProcessRecord>?
                if (sparseArray != null) {
                    val size2 = sparseArray.size()
                    for (i3 in 0 until size2) {
                        val valueAt = sparseArray.valueAt(i3)
                        val record: ProcessRecord
                        // A record is killed only when its user matches (or i is -1) and its
                        // pkgList contains str. For example, i = 0 kills records of user 0 that
                        // list str and skips those of user 10.
                        if (i == -1 || valueAt.userId == i) {
                            record = if (valueAt.pkgList.contains(str)) valueAt else continue
                        } else {
                            continue
                        }
                        record.kill()
                    }
                }
                size = i2
            }
        }
    }
}
