package job.service

import aidl.service.FileStore
import aidl.service.JobServiceStub
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobWorkItem
import android.content.ComponentName
import android.os.Parcel
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import locator.ServiceLocator
import me.kang.virtual.remote.JobRequestInfo
import me.kang.virtual.remote.RemoteJobWorkItem
import me.kang.virtual.stub.StubJobService
import me.kang.virtual.x.server.job.JobKey
import me.kang.virtual.x.server.job.JobRecord
import packages.PackageRegistry
import storage.VirtualPaths
import java.io.File

/**
 * The "job" service: keeps the virtual apps' scheduled jobs per app uid and job id, saved in
 * job-list.ini so they survive a restart of the server. Each job of a service its app has is
 * scheduled with the host's JobScheduler as a host job on StubJobService (JobWorkDispatcher hands
 * it to the app's job service).
 */
class JobSchedulerHolder : JobServiceStub() {
    private val jobs = LinkedHashMap<JobKey, JobRecord>()
    private val store = object : FileStore(File(VirtualPaths.getCacheDir(), "job-list.ini")) {
        override fun version() = 2

        override fun write(parcel: Parcel) {
            parcel.writeInt(jobs.size)
            for ((key, record) in jobs) {
                key.writeToParcel(parcel, 0)
                record.writeToParcel(parcel, 0)
            }
        }

        override fun read(parcel: Parcel, version: Int) {
            jobs.clear()
            // version 1 kept no host job ids
            if (version < 2) return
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

    override fun scheduleWithCallback(uid: Int, jobInfo: JobInfo?, info: JobRequestInfo?): Int = scheduleJob(uid, jobInfo, info, null)

    /** The job is kept as schedule's; its host job is scheduled, or enqueued with the work when there is one. */
    private fun scheduleJob(uid: Int, jobInfo: JobInfo?, info: JobRequestInfo?, work: JobWorkItem?): Int {
        if (jobInfo == null) return JobScheduler.RESULT_FAILURE
        synchronized(jobs) {
            val key = JobKey(uid, jobInfo.id)
            val record = JobRecord(jobInfo, info?.packageName)
            record.hostJobId = jobs[key]?.hostJobId ?: ((jobs.values.maxOfOrNull { it.hostJobId } ?: 0) + 1)
            jobs[key] = record
            store.save()
            scheduleHostJob(uid, record, work)
        }
        return JobScheduler.RESULT_SUCCESS
    }

    private fun hostScheduler(): JobScheduler =
        (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.getSystemService(JobScheduler::class.java)

    /**
     * The app's job as the host's: its id and service become the host job id and StubJobService.
     * A job of a service that the installed app lacks is kept but gets no host job.
     */
    private fun scheduleHostJob(uid: Int, record: JobRecord, work: JobWorkItem?) {
        val service = record.jobInfo.service
        val app = PackageRegistry.findCache(service.packageName)?.pkg
        if (app?.services?.any { it.name == service.className } != true) return
        val parcel = Parcel.obtain()
        val hostJob = try {
            record.jobInfo.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            JobInfo.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
        val host = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2
        mirror.android.app.job.JobInfo.jobId.set(hostJob, record.hostJobId)
        mirror.android.app.job.JobInfo.service.set(hostJob, ComponentName(host, StubJobService::class.java))
        val scheduler = host.getSystemService(JobScheduler::class.java)
        if (work != null) scheduler.enqueue(hostJob, work) else scheduler.schedule(hostJob)
    }

    /** The app uid's job that runs under the host job id, with its key; null when none does. */
    fun findHostJob(hostJobId: Int): Pair<JobKey, JobRecord>? = synchronized(jobs) {
        jobs.entries.firstOrNull { it.value.hostJobId == hostJobId }?.toPair()
    }

    /**
     * The job is kept and run as schedule's; the work goes with its host job to the system, whose
     * callback in the job's parameters hands it to the app's job (dequeueWork).
     */
    override fun enqueue(uid: Int, jobInfo: JobInfo?, workItem: RemoteJobWorkItem?): Int = scheduleJob(uid, jobInfo, null, workItem?.item)

    override fun getPendingJob(uid: Int, jobId: Int): JobInfo? = synchronized(jobs) { jobs[JobKey(uid, jobId)]?.jobInfo }

    override fun getAllPendingJobs(uid: Int): List<JobInfo> = synchronized(jobs) {
        jobs.filterKeys { it.uid == uid }.values.map { it.jobInfo }
    }

    override fun cancel(uid: Int, jobId: Int) {
        synchronized(jobs) {
            val record = jobs.remove(JobKey(uid, jobId)) ?: return
            store.save()
            hostScheduler().cancel(record.hostJobId)
        }
    }

    override fun cancelAllJobs(uid: Int) {
        synchronized(jobs) {
            val keys = jobs.keys.filter { it.uid == uid }
            if (keys.isEmpty()) return
            keys.forEach { hostScheduler().cancel(jobs.remove(it)!!.hostJobId) }
            store.save()
        }
    }

    companion object {
        @JvmField
        var instance: JobSchedulerHolder? = null

        @JvmStatic
        fun get(): JobSchedulerHolder = Singletons.getInstance()
    }
}
