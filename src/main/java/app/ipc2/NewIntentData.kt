/*
 * Carries the creator, activity token and intent for new-intent delivery.
 */
package app.ipc2

import android.content.Intent
import android.os.IBinder

data class NewIntentData(val creator: String?, val token: IBinder?, val intent: Intent?)
