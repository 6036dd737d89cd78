package me.kang.virtual.x.server.update

import func.vararg.Callback2

import kotlin.jvm.internal.Lambda

import user.manage.UserDataDirectory

/**
 * Syncs the user at [index] while holding both locks of [owner].
 */
class SyncTask(
    @JvmField val owner: UserDataDirectory,
    @JvmField val index: Int
) : Lambda<Unit>(0), Callback2 {
    override fun invoke() {
        // Locks are taken as lock, then cacheLock; any other code holding both must use the same
        // order to avoid deadlock.
        synchronized(owner.lock) {
            synchronized(owner.cacheLock) {
                owner.syncUser(index)
            }
        }
    }
}
