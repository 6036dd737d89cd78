/*
 * Keeps ProcessRecord entries keyed by process name and user id, guards every access with the
 * caller-supplied procLock, and kills the processes that hold a given package.
 */
package app.bridge

import android.os.Process
import android.util.SparseArray

class ProcessList(val procLock: Any) {

  private val records = NamedSparseArrayMap()

  fun removeProc(processName: String, userId: Int) {
    synchronized(procLock) { records.remove(processName, userId) as ProcessRecord? }
  }

  fun getProc(processName: String, userId: Int): ProcessRecord? {
    synchronized(procLock) { return records.get(processName, userId) as ProcessRecord? }
  }

  fun putProc(processName: String, userId: Int, proc: ProcessRecord) {
    synchronized(procLock) { records.put(processName, userId, proc) as ProcessRecord? }
  }

  fun killPackage(packageName: String, userId: Int) {
    synchronized(procLock) {
      // Walks every name's per-user array backwards; matching records are killed here but stay in
      // the map.
      var i = records.map.size
      while (i-- > 0) {
        val array: SparseArray<ProcessRecord>? = records.map.valueAt(i) as SparseArray<ProcessRecord>?
        if (array == null) {
          continue
        }
        val N = array.size()
        for (j in 0 until N) {
          val app = array.valueAt(j)
          // Passing Process.INVALID_UID (-1) kills matches in every user; any other value limits
          // the kill to records whose userId equals it.
          if (userId != Process.INVALID_UID && app.userId != userId) {
            continue
          }
          if (app.pkgList.contains(packageName)) {
            app.kill()
          }
        }
      }
    }
  }
}
