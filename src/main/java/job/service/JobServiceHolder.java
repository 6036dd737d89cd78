package job.service;

import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.binder.BinderBridge;

import app.compat.BinderAliveChecker;

import app.ipc.JobSchedulerProxy;
import app.ipc.JobSchedulerService;

import app.ipc2.CoreHolder;

import hook.method.RemoteExceptionWrapper;

/**
 * Process-wide cache of the job service, looked up again whenever the cached binder is missing or
 * dead.
 */
public final class JobServiceHolder {
    public JobSchedulerService jobService;
    public static final JobServiceHolder INSTANCE = new JobServiceHolder();

    public final JobSchedulerService getJobService() {
        JobSchedulerService jobSchedulerService = jobService;
        if (jobSchedulerService == null || !BinderAliveChecker.isBinderAlive2(jobSchedulerService)) {
            synchronized (this) {
                IBinder iBinder = BinderBridge.getBinder("job");
                JobSchedulerService proxy;
                // Without a "job" binder the cache is set to null, so getJobService can return
                // null.
                if (iBinder == null) {
                    proxy = null;
                } else {
                    // A same-process binder is used directly; a remote one is wrapped in
                    // JobSchedulerProxy.
                    IInterface localInterface = iBinder.queryLocalInterface("me.kang.virtual.x.server.IJobService");
                    proxy = localInterface instanceof JobSchedulerService
                            ? (JobSchedulerService) localInterface
                            : new JobSchedulerProxy(iBinder);
                }
                jobService = proxy;
            }
        }
        return jobService;
    }

    public final JobInfo getJobInfo(int jobId) {
        try {
            JobSchedulerService jobService = getJobService();
            // Remote failures are rethrown through RemoteExceptionWrapper with a fixed message.
            return jobService.queryJobInfo(CoreHolder.getInstance().getHostPackageToken(), jobId);
        } catch (RemoteException e) {
            throw RemoteExceptionWrapper.wrap(e, "transact remote server failed", e);
        }
    }
}
