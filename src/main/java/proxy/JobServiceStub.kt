/*
 * Adapts a StubJobService to the system's IJobService binder interface. startJob and stopJob are
 * handed to JobWorkDispatcher together with the wrapped service.
 */
package proxy

import android.app.job.IJobService
import android.app.job.JobParameters
import android.app.job.JobWorkItem
import me.kang.virtual.stub.StubJobService

/**
 * JobService Stub 包装类
 */
class JobServiceStub(
    @JvmField val service: StubJobService
) : IJobService.Stub() {
    
    /**
     * This is called through the binder when the system starts a job, and the parameters are
     * passed on unchanged.
     */
    override fun startJob(jobParams: JobParameters) {
        JobWorkDispatcher.startJob(service, jobParams)
    }

    /**
     * Stop requests are passed on with the same wrapped service as startJob.
     */
    override fun stopJob(jobParams: JobParameters) {
        JobWorkDispatcher.stopJob(service, jobParams)
    }

    // SDK 35's other calls (network change, transfer sizes) are not handed on.
    override fun onNetworkChanged(jobParams: JobParameters) {}

    override fun getTransferredDownloadBytes(jobParams: JobParameters, item: JobWorkItem?) {}

    override fun getTransferredUploadBytes(jobParams: JobParameters, item: JobWorkItem?) {}
}
