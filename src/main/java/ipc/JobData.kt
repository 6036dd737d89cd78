package ipc

import android.app.job.JobParameters
import android.content.pm.ServiceInfo
import android.os.IBinder

/**
 * Payload of ClientHandler message 11: a job that the app's job service of info (running under
 * token) starts, or stops.
 */
data class JobData(val token: IBinder?, val info: ServiceInfo?, val params: JobParameters?, val start: Boolean)
