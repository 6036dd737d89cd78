/*
 * Gives the shared LocalNotificationManager, creating it once: the second check inside the class
 * lock stops two racing first callers from each making one.
 */
package notification

import app.notification.LocalNotificationManager

/** Holder of the "notification" binder that XBinderProvider registers. */
object NotificationHolder {
    @JvmStatic
    fun getService(): LocalNotificationManager = LocalNotificationManager.sInstance
        ?: synchronized(LocalNotificationManager::class.java) {
            LocalNotificationManager.sInstance ?: LocalNotificationManager().also { LocalNotificationManager.sInstance = it }
        }
}
