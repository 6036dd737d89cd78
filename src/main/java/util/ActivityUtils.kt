package util

import android.content.Context

/**
 * Whether the activity behind a view's context is finishing or gone, so a late image load can skip
 * it. A context with no activity behind it counts as alive.
 */
object ActivityUtils {
    @JvmStatic
    fun isDestroyed(context: Context): Boolean {
        val activity = com.blankj.utilcode.util.ActivityUtils.getActivityByContext(context) ?: return false
        return activity.isFinishing || activity.isDestroyed
    }
}
