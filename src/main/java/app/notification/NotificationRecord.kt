package app.notification

/** A notification a virtual app posted: its id and tag, for which package and virtual user. */
data class NotificationRecord(val id: Int, val tag: String?, val packageName: String?, val userId: Int)
