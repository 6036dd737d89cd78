/*
 * Holds a function that reads a recent task's id: taskId on Android 10 and later, the id field
 * before.
 */
package me.kang.virtual.x.server.am

import android.app.ActivityManager
import android.os.Build

object RecentTaskIdGetter {
    private val instance by lazy<(ActivityManager.RecentTaskInfo) -> Int> {
        { rti: ActivityManager.RecentTaskInfo ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) rti.taskId else rti.id
        }
    }
}
