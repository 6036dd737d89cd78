package job.hook;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.RemoteException;

import java.lang.reflect.Method;

import app.compat.JobWorkItemProxy;
import app.compat.SdkVersion;
import app.ipc2.CoreHolder;

import hook.method.MethodHook;
import hook.method.RemoteExceptionWrapper;

import job.service.JobServiceHolder;

import me.kang.virtual.remote.RemoteJobWorkItem;

public final class EnqueueMethod extends MethodHook {
    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        final JobInfo job = (JobInfo) args[0];
        JobWorkItem work = (JobWorkItem) args[1];
        // Wraps the work item with the caller's remote key before it is forwarded.
        work = JobWorkItemProxy.wrapWorkItem(work, MethodHook.getRemoteKey());

        // Returns -1 without forwarding when the wrapped item is null or below Oreo. Remote
        // failures are rethrown wrapped.
        if (work != null && SdkVersion.isOreoOrAbove()) {
            try {
                return JobServiceHolder.INSTANCE.getJobService().enqueue(CoreHolder.get().getUserId(), job,
                                             new RemoteJobWorkItem(work));
            } catch (RemoteException e) {
                throw RemoteExceptionWrapper.wrap(e, "transact remote server failed", e);
            }
        }
        return -1;
    }

    @Override
    public String getMethodName() {
        return "enqueue";
    }
}
