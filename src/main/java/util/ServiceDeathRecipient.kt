package util

import android.os.IBinder

/** Unlinks itself when the server's binder dies; the client fetches the service again on next use. */
class ServiceDeathRecipient(private val binder: IBinder) : IBinder.DeathRecipient {
    override fun binderDied() {
        binder.unlinkToDeath(this, 0)
    }
}
