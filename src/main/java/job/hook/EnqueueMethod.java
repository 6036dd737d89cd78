/*
 * Redirects JobScheduler.enqueue. The job and work item, taken from the last two arguments, are
 * sent to the job service under the hosted app's uid. The work item is first wrapped with the
 * remote key.
 */
package job.hook;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.os.RemoteException;

import java.lang.reflect.Method;

import app.compat.JobWorkItemProxy;
import app.compat.SdkVersion;

import hook.method.MethodHook;
import app.shortcut.AppGlobals;

import job.service.JobServiceHolder;

import me.kang.virtual.remote.RemoteJobWorkItem;

public final class EnqueueMethod extends MethodHook {
    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        final JobInfo job = (JobInfo) args[args.length - 2];
        JobWorkItem work = (JobWorkItem) args[args.length - 1];
        work = JobWorkItemProxy.wrapWorkItem(work, MethodHook.getRemoteKey());

        // A null work item, or a device below Oreo, skips the service and returns -1. Remote
        // failures are rethrown wrapped instead of returned.
        if (work != null && SdkVersion.isOreoOrAbove()) {
            try {
                return JobServiceHolder.INSTANCE.getJobService().enqueue(JobServiceHolder.appUid(), job,
                                             new RemoteJobWorkItem(work));
            } catch (RemoteException e) {
                throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
            }
        }
        return -1;
    }

    @Override
    public String getMethodName() {
        return "enqueue";
    }
}
