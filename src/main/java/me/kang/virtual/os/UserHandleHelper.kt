package me.kang.virtual.os

import android.os.Process
import ipc.VClientHolder

/** User ids of the running process. */
object UserHandleHelper {
    private const val PER_USER_RANGE = 100000

    /**
     * The user id of the calling process (its uid divided by the per-user uid range): in a hosted
     * app's process the virtual uid its config holds.
     */
    @JvmStatic
    fun myUserId(): Int = (VClientHolder.getInstance().config?.vuid ?: Process.myUid()) / PER_USER_RANGE
}
