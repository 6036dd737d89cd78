package me.kang.virtual.os

import android.os.Process

/** User ids of the running process. */
object UserHandleHelper {
    private const val PER_USER_RANGE = 100000

    /** The user id of the calling process (its uid divided by the per-user uid range). */
    @JvmStatic
    fun myUserId(): Int = Process.myUid() / PER_USER_RANGE
}
