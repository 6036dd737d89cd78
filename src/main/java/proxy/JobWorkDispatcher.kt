package proxy

import android.app.job.JobParameters
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import app.bridge.ActivityManagerHolder
import job.service.JobSchedulerHolder
import me.kang.virtual.stub.StubJobService
import packages.PackageRegistry

/**
 * Hands the host jobs that the system runs on StubJobService to the hosted apps: the host job id
 * names the engine's job (JobSchedulerHolder); the app's process is started on its stub process,
 * whose client creates the app's job service and gives it the job under the app's own job id.
 */
object JobWorkDispatcher {
    /** The token each app's job service runs under in its process, by app uid and service. */
    private val tokens = HashMap<String, IBinder>()

    /** A job that the engine no longer keeps, or whose app can't run it, is done at once. */
    @JvmStatic
    fun startJob(service: StubJobService, params: JobParameters) {
        if (!dispatch(params, true)) params.callback.jobFinished(params.jobId, false)
    }

    @JvmStatic
    fun stopJob(service: StubJobService, params: JobParameters) {
        dispatch(params, false)
    }

    private fun dispatch(params: JobParameters, start: Boolean): Boolean {
        val (key, record) = JobSchedulerHolder.get().findHostJob(params.jobId) ?: return false
        val component = record.jobInfo.service
        val info = PackageRegistry.findCache(component.packageName)?.pkg?.services
            ?.firstOrNull { it.name == component.className } ?: return false
        val userId = key.uid / 100000
        val am = ActivityManagerHolder.get()
        val config = am.resolveService(info.packageName, info.processName, userId) ?: return false
        val process = am.processManager.getProc(config.processName ?: return false, userId) ?: return false
        val client = am.clientOf(process) ?: return false
        val token = synchronized(tokens) { tokens.getOrPut("${key.uid}/${component.flattenToShortString()}") { Binder() } }
        // The app's job sees its own job id; the system's callback stays.
        val parcel = Parcel.obtain()
        val appParams = try {
            params.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            JobParameters.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
        mirror.android.app.job.JobParameters.jobId.set(appParams, key.jobId)
        client.scheduleJob(token, info, appParams, start)
        return true
    }
}
