/*
 * Binder stub for IJobService that forwards each startJob and stopJob call to JobDispatcher,
 * together with the StubJobService, which may be null.
 */
package provider

import android.app.job.IJobService
import android.app.job.JobParameters
import me.kang.virtual.stub.StubJobService

public class JobServiceStub(private val service: StubJobService?) : IJobService.Stub() {
    public override fun startJob(jobParams: JobParameters) {
        JobDispatcher.startJob(service, jobParams)
    }

    public override fun stopJob(jobParams: JobParameters) {
        JobDispatcher.stopJob(service, jobParams)
    }
}
