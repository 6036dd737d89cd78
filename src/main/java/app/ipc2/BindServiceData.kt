/*
 * Bundles the token, intent and rebind flag unpacked from a bind request.
 */
package app.ipc2

import android.content.Intent
import android.os.IBinder

data class BindServiceData(val token: IBinder?, val intent: Intent?, val rebind: Boolean)
