package job.hook;

import android.app.job.JobInfo;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.List;

import app.compat.ParceledListSliceHelper;
import app.ipc2.CoreHolder;

import hook.method.MethodHook;
import hook.method.RemoteExceptionWrapper;

import job.service.JobServiceHolder;

public final class GetAllPendingJobsMethod extends MethodHook {
    @Override
    public String getMethodName() {
        return "getAllPendingJobs";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Lists pending jobs for the CoreHolder user ID only. The list is returned as a
        // ParceledListSlice.
        final List<JobInfo> jobs;
        try {
            jobs = JobServiceHolder.INSTANCE.getJobService().getAllPendingJobs(CoreHolder.get().getUserId());
        } catch (RemoteException e) {
            throw RemoteExceptionWrapper.wrap(e, "transact remote server failed", e);
        }
        return ParceledListSliceHelper.newParceledListSlice(jobs);
    }
}
