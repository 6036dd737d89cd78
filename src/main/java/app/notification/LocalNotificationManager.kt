/*
 * Keeps an in-process registry of notifications per package, plus a set of disabled package and
 * user pairs, behind the stub's service calls. addNotification files records under their package
 * name in notificationsByPkg. cancelAllNotifications later pulls one user's records out under the
 * same lock and cancels them through notificationManager, which must be assigned first or nothing
 * is cancelled. setNotificationEnabled and isNotificationEnabled share postedKeys, guarded by its
 * own lock. resolveTag rewrites tags from other packages so that they carry the sender and the
 * user.
 */
package app.notification

import android.app.NotificationManager
import android.content.Context
import android.text.TextUtils
import android.util.ArrayMap
import android.util.Log
import aidl.service.NotificationManagerStub

class LocalNotificationManager : NotificationManagerStub() {
    var context: Context? = null
    var notificationManager: NotificationManager? = null
    /**
     * Keyed by package name, null included; each list holds one package's records for all users,
     * and addNotification skips a record already present by equals.
     */
    val notificationsByPkg: ArrayMap<String?, ArrayList<NotificationRecord>> = ArrayMap()
    /**
     * Holds "package:userId" keys; a key present means notifications are disabled for that pair,
     * so enabling removes it and disabling adds it.
     */
    val postedKeys: ArrayList<String> = ArrayList()

    override fun addNotification(id: Int, tag: String?, packageName: String?, userId: Int) {
        val notificationRecord = NotificationRecord(id, tag, packageName, userId)
        synchronized(notificationsByPkg) {
            var notificationRecords = notificationsByPkg[packageName]
            if (notificationRecords == null) {
                notificationRecords = ArrayList()
                notificationsByPkg.put(packageName, notificationRecords)
            }
            if (!notificationRecords.contains(notificationRecord)) {
                notificationRecords.add(notificationRecord)
            }
        }
    }

    override fun cancelAllNotifications(packageName: String?, userId: Int) {
        val notificationRecords = ArrayList<NotificationRecord>()
        synchronized(notificationsByPkg) {
            val notificationRecords1 = notificationsByPkg[packageName]
            if (notificationRecords1 != null) {
                var size = notificationRecords1.size
                Log.d("VNotificationManager", "cancelAllNotification: count=$size")
                // Walks from the end so that removing a visited record doesn't shift the ones
                // still to visit; with three records, indices 2, 1 and 0 are read in turn. The
                // logged count covers all users' records, before filtering.
                while (size-- > 0) {
                    val notificationRecord = notificationRecords1[size]
                    if (notificationRecord.userId == userId) {
                        notificationRecords.add(notificationRecord)
                        notificationRecords1.remove(notificationRecord)
                    }
                }
            }
        }
        // Cancelling runs after the lock is released, over the collected copy, so cancel calls
        // never block addNotification.
        for (notificationRecord in notificationRecords) {
            notificationManager?.cancel(notificationRecord.tag, notificationRecord.id)
        }
    }

    /**
     * Returns the id argument unchanged, whatever the other arguments; NotificationClient falls
     * back to the same value.
     */
    override fun checkNotificationOp(id: Int, s: String?, s1: String?, i: Int): Int {
        return id
    }

    /**
     * Tags from the host's own package pass through unchanged; others become from@user or
     * from:tag@user, so from "a.b", tag "x" and user 0 give "a.b:x@0". TextUtils.equals counts two
     * nulls as equal.
     */
    override fun resolveTag(id: Int, from: String?, tag: String?, userId: Int): String? {
        return if (TextUtils.equals(
                context?.packageName,
                from
            )
        ) tag else if (tag == null) "$from@$userId" else "$from:$tag@$userId"
    }

    override fun setNotificationEnabled(packageName: String?, enabled: Boolean, userId: Int) {
        val key = "$packageName:$userId"
        synchronized(postedKeys) {
            if (enabled) {
                if (postedKeys.contains(key)) {
                    postedKeys.remove(key)
                }
            } else if (!postedKeys.contains(key)) {
                postedKeys.add(key)
            }
        }
    }

    override fun isNotificationEnabled(packageName: String?, userId: Int): Boolean {
        return synchronized(postedKeys) { !postedKeys.contains("$packageName:$userId") }
    }

    companion object {
        var sInstance: LocalNotificationManager? = null
    }
}
