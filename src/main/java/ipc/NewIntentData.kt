/*
 * Holds the creator string, activity token and intent for delivering a new intent to an activity.
 */
package ipc

import android.content.Intent
import android.os.IBinder

data class NewIntentData(val creator: String?, val token: IBinder?, val intent: Intent?)
