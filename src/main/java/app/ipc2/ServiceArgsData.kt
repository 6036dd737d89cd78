/*
 * Holds the token, start id and intent for one service start, which MainHandler hands to
 * core.handleServiceArgs.
 */
package app.ipc2

import android.content.Intent
import android.os.IBinder

// taskRemoved is always false and flags always 0 for these records
internal class ServiceArgsData(val token: IBinder?,
                               val startId: Int, val args: Intent?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceArgsData) return false
        if (token != other.token) return false
        if (startId != other.startId) return false
        if (args != other.args) return false
        return true
    }

    /**
     * Mixes in false and 0 at the taskRemoved and flags slots, so the hash still matches equals,
     * which compares only token, startId and args. For example, a null token and null args with
     * startId 3 give 1237, then 38350, then 1188850, and finally 36854350.
     */
    override fun hashCode(): Int {
        var result = token?.hashCode() ?: 0
        result = result * 31 + false.hashCode()
        result = result * 31 + startId
        result = result * 31 + 0
        result = result * 31 + (args?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "ServiceArgsData(token=$token, taskRemoved=false, startId=$startId, flags=0, args=$args)"
}
