/*
 * Value record for one service start, holding the service token, the start id and an optional
 * Intent, with taskRemoved and flags fixed.
 */
package ipc

import android.content.Intent
import android.os.IBinder

class ServiceArgsData(val token: IBinder?, val startId: Int, val args: Intent?) {
    // These records are never created for removed tasks and never carry flags
    private val taskRemoved = false
    private val flags = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ServiceArgsData) return false
        val h = other as ServiceArgsData
        if (token != h.token) return false
        if (taskRemoved != h.taskRemoved) return false
        if (startId != h.startId) return false

        if (args != h.args) return false

        return true
    }

    /**
     * flags is left out of equals but mixed into the hash; since it is always 0 here, the two
     * still agree. With a null token and null args and startId 2, the hash runs 0, 1237, 38349,
     * 1188819, 36853389.
     */
    override fun hashCode(): Int {
        var result = if (token != null) token.hashCode() else 0
        result = 31 * result + taskRemoved.hashCode()
        result = 31 * result + startId
        result = 31 * result + flags
        result = 31 * result + if (args != null) args.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "ServiceArgsData(token=" + token + ", taskRemoved=" + taskRemoved + ", startId=" + startId + ", flags=" + flags + ", args=" + args + ")"
    }
}
