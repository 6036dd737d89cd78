package proxy

import android.content.Intent

/** A hosted app's intent that a PendingIntent trampoline carries, and the user it is for. */
class ProxyIntentInfo(@JvmField val intent: Intent, @JvmField val userId: Int)
