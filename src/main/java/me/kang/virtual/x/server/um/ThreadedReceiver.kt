/*
 * On any broadcast, cleans up one user's data on a new thread while holding the manager's two
 * locks.
 */
package me.kang.virtual.x.server.um

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import user.manage.UserDataDirectory
import kotlin.concurrent.thread

internal class ThreadedReceiver(private val userManager: UserDataDirectory, private val userId:Int) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        thread {
            // lock is taken before userLock; other code that takes both must use this order to
            // avoid deadlock.
            synchronized(userManager.lock) {
                synchronized(userManager.userLock) {
                    userManager.cleanupUser(userId)
                }
            }
        }
    }
}
