package job.hook;

import android.app.job.JobInfo;
import android.os.RemoteException;

import java.lang.reflect.Method;


import hook.method.MethodHook;
import app.shortcut.AppGlobals;

import job.service.JobServiceHolder;

public final class ScheduleMethod extends MethodHook {
    @Override
    public String getMethodName() {
        return "schedule";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Forwards the job under the hosted app's uid and returns the service's result. Remote
        // failures are rethrown wrapped, not swallowed.
        // From Android 14 the namespace comes first, so the job is taken from the end.
        final JobInfo job = (JobInfo) args[args.length - 1];
        try {
            return JobServiceHolder.INSTANCE.getJobService().schedule(JobServiceHolder.appUid(), job);
        } catch (RemoteException e) {
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
