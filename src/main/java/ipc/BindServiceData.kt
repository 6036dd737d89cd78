/*
 * Carries a service token, a bind intent and a rebind flag for bind and unbind messages.
 */
package ipc

import android.content.Intent
import android.os.IBinder

data class BindServiceData(val token: IBinder?, val intent: Intent?, val rebind: Boolean)
