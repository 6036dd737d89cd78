package job.service

import aidl.service.FileStore
import aidl.service.JobServiceStub
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Parcel
import me.kang.virtual.remote.JobRequestInfo
import me.kang.virtual.remote.RemoteJobWorkItem
import me.kang.virtual.x.server.job.JobKey
import me.kang.virtual.x.server.job.JobRecord
import storage.VirtualPaths
import java.io.File

/**
 * The "job" service: keeps the virtual apps' scheduled jobs per uid and job id, saved in
 * job-list.ini so they survive a restart of the server.
 */
class JobSchedulerHolder : JobServiceStub() {
    private val jobs = LinkedHashMap<JobKey, JobRecord>()
    private val store = object : FileStore(File(VirtualPaths.getCacheDir(), "job-list.ini")) {
        override fun version() = 1

        override fun write(parcel: Parcel) {
            parcel.writeInt(jobs.size)
            for ((key, record) in jobs) {
                key.writeToParcel(parcel, 0)
                record.writeToParcel(parcel, 0)
            }
        }

        override fun read(parcel: Parcel, version: Int) {
            jobs.clear()
            var n = parcel.readInt()
            while (n-- > 0) {
                jobs[JobKey(parcel)] = JobRecord(parcel)
            }
        }
    }

    init {
        store.load()
    }

    override fun schedule(uid: Int, jobInfo: JobInfo?): Int = scheduleWithCallback(uid, jobInfo, null)

    override fun scheduleWithCallback(uid: Int, jobInfo: JobInfo?, info: JobRequestInfo?): Int {
        if (jobInfo == null) return JobScheduler.RESULT_FAILURE
        synchronized(jobs) {
            jobs[JobKey(uid, jobInfo.id)] = JobRecord(jobInfo, info?.packageName)
            store.save()
        }
        return JobScheduler.RESULT_SUCCESS
    }

    /**
     * The job is kept as schedule keeps it; its work item is not: nothing here runs jobs or hands
     * work to them yet.
     */
    override fun enqueue(uid: Int, jobInfo: JobInfo?, workItem: RemoteJobWorkItem?): Int = scheduleWithCallback(uid, jobInfo, null)

    override fun getPendingJob(uid: Int, jobId: Int): JobInfo? = synchronized(jobs) { jobs[JobKey(uid, jobId)]?.jobInfo }

    override fun getAllPendingJobs(uid: Int): List<JobInfo> = synchronized(jobs) {
        jobs.filterKeys { it.uid == uid }.values.map { it.jobInfo }
    }

    override fun cancel(uid: Int, jobId: Int) {
        synchronized(jobs) {
            if (jobs.remove(JobKey(uid, jobId)) != null) store.save()
        }
    }

    override fun cancelAllJobs(uid: Int) {
        synchronized(jobs) {
            if (jobs.keys.removeAll { it.uid == uid }) store.save()
        }
    }

    companion object {
        @JvmField
        var instance: JobSchedulerHolder? = null

        @JvmStatic
        fun get(): JobSchedulerHolder = Singletons.getInstance()
    }
}
