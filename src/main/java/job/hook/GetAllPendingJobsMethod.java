package job.hook;

import android.app.job.JobInfo;
import android.os.Build;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.List;

import app.compat.ParceledListSliceHelper;

import hook.method.MethodHook;
import app.shortcut.AppGlobals;

import job.service.JobServiceHolder;

public final class GetAllPendingJobsMethod extends MethodHook {
    @Override
    public String getMethodName() {
        // From Android 14 JobScheduler lists its own namespace's jobs through the namespace call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? "getAllPendingJobsInNamespace" : "getAllPendingJobs";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Lists pending jobs for the hosted app's uid only. The list is returned as a
        // ParceledListSlice.
        final List<JobInfo> jobs;
        try {
            jobs = JobServiceHolder.INSTANCE.getJobService().getAllPendingJobs(JobServiceHolder.appUid());
        } catch (RemoteException e) {
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
        return ParceledListSliceHelper.newParceledListSlice(jobs);
    }
}
