package job.hook;

import app.compat.SdkVersion;

import binder.hook.BinderServiceHook;

import mirror.android.app.job.IJobScheduler;

/**
 * {@link IJobScheduler}
 */
public final class JobSchedulerHook extends BinderServiceHook {

    public JobSchedulerHook() {
        // Wraps the "jobscheduler" system service through IJobScheduler.Stub.asInterface.
        super(IJobScheduler.Stub.asInterface, "jobscheduler");
    }

    @Override
    public void onHooksReady() {
        registry.addMethodHook(new ScheduleMethod());
        registry.addMethodHook(new GetAllPendingJobsMethod());
        registry.addMethodHook(new CancelAllMethod());
        registry.addMethodHook(new CancelMethod());
        registry.addMethodHook(new GetPendingJobMethod());

        // Work-item enqueue is handled only from Oreo on, so its hook is added only there.
        if (SdkVersion.isOreoOrAbove()) {
            registry.addMethodHook(new EnqueueMethod());
        }

    }
}
