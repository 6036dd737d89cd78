package me.kang.virtual.stub

import android.app.Service
import android.content.Intent
import android.os.IBinder
import proxy.JobServiceStub

/**
 * The host's job service that the engine schedules hosted apps' jobs under: the system binds it and
 * its binder (proxy.JobServiceStub) hands each job to JobWorkDispatcher. A job reaching it with no
 * hosted job service to run it is done at once.
 */
class StubJobService : Service() {
    override fun onBind(intent: Intent?): IBinder = JobServiceStub(this)
}
