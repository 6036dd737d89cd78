package job.hook;

import android.app.job.JobInfo;
import android.os.RemoteException;

import java.lang.reflect.Method;

import app.ipc2.CoreHolder;

import hook.method.MethodHook;
import hook.method.RemoteExceptionWrapper;

import job.service.JobServiceHolder;

public final class ScheduleMethod extends MethodHook {
    @Override
    public String getMethodName() {
        return "schedule";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Forwards the job under the CoreHolder user ID and returns the service's result. Remote
        // failures are rethrown wrapped, not swallowed.
        final JobInfo job = (JobInfo) args[0];
        try {
            return JobServiceHolder.INSTANCE.getJobService().schedule(CoreHolder.get().getUserId(), job);
        } catch (RemoteException e) {
            throw RemoteExceptionWrapper.wrap(e, "transact remote server failed", e);
        }
    }
}
