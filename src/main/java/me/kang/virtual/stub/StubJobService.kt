package me.kang.virtual.stub

import android.app.job.JobParameters
import android.app.job.JobService

/**
 * The host's job service that the engine schedules hosted apps' jobs under (proxy.JobServiceStub
 * wraps it). A job reaching it with no hosted job service to run it is done at once.
 */
class StubJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean = false

    override fun onStopJob(params: JobParameters?): Boolean = false
}
