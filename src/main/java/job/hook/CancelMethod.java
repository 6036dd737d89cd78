package job.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;


import hook.method.MethodHook;

import job.service.JobServiceHolder;

public final class CancelMethod extends MethodHook {
    @Override
    public String getMethodName() {
        return "cancel";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Cancels under the hosted app's uid. Unlike schedule, a remote failure is only printed,
        // and 0 is still returned.
        int jobId = (int) args[args.length - 1];
        try {
            JobServiceHolder.INSTANCE.getJobService().cancel(JobServiceHolder.appUid(), jobId);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
