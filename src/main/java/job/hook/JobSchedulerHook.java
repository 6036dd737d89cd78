/*
 * Hooks the "jobscheduler" service, resolved through the mirrored IJobScheduler.Stub.asInterface.
 * Once hooks are ready, it registers handlers for scheduling, pending-job queries and
 * cancellation.
 */
package job.hook;

import app.compat.SdkVersion;

import binder.hook.BinderServiceHook;

import mirror.android.app.job.IJobScheduler;

/**
 * {@link IJobScheduler}
 */
public final class JobSchedulerHook extends BinderServiceHook {

    public JobSchedulerHook() {
        super(IJobScheduler.Stub.asInterface, "jobscheduler");
    }

    @Override
    public void onHooksReady() {
        registry.addHook(new ScheduleMethod());
        registry.addHook(new GetAllPendingJobsMethod());
        registry.addHook(new CancelAllMethod());
        registry.addHook(new CancelMethod());
        registry.addHook(new GetPendingJobMethod());

        // JobScheduler.enqueue with work items exists only from Oreo, so its hook is added only
        // there.
        if (SdkVersion.isOreoOrAbove()) {
            registry.addHook(new EnqueueMethod());
        }

    }
}
