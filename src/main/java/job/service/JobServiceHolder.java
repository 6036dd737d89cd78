package job.service;

import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import aidl.service.IJobService2;
import aidl.service.JobServiceProxy;
import app.compat.BinderAliveChecker;

import hook.method.MethodHook;
import servicemanager.ServiceManager2;
import app.shortcut.AppGlobals;
import ipc.AppBindData;
import ipc.VClientHolder;

/**
 * Process-wide cache of the job service, looked up again whenever the cached binder is missing or
 * dead.
 */
public final class JobServiceHolder {
    public IJobService2 jobService;
    public static final JobServiceHolder INSTANCE = new JobServiceHolder();

    public final IJobService2 getJobService() {
        IJobService2 jobSchedulerService = jobService;
        if (jobSchedulerService == null || !BinderAliveChecker.isBinderAlive2(jobSchedulerService)) {
            synchronized (this) {
                IBinder iBinder = ServiceManager2.getService("job");
                IJobService2 proxy;
                // Without a "job" binder the cache is set to null, so getJobService can return
                // null.
                if (iBinder == null) {
                    proxy = null;
                } else {
                    // A same-process binder is used directly; a remote one is wrapped in
                    // JobServiceProxy.
                    IInterface localInterface = iBinder.queryLocalInterface("com.example.virtual.x.server.IJobService");
                    proxy = localInterface instanceof IJobService2
                            ? (IJobService2) localInterface
                            : new JobServiceProxy(iBinder);
                }
                jobService = proxy;
            }
        }
        return jobService;
    }

    /**
     * The hosted app's uid in the engine (its package's uid for the process's user, as the bound
     * app's info has it), which keys the app's jobs: Process.myUid() is the same in every stub
     * process. A process not bound to an app keys by its own uid.
     */
    public static int appUid() {
        AppBindData bound = VClientHolder.getInstance().getBoundApplication();
        return bound != null ? bound.getAppInfo().uid : MethodHook.currentUserId();
    }

    public final JobInfo getJobInfo(int jobId) {
        try {
            IJobService2 jobService = getJobService();
            // Remote failures are rethrown through AppGlobals.remoteFailure with a fixed message.
            return jobService.getPendingJob(appUid(), jobId);
        } catch (RemoteException e) {
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
