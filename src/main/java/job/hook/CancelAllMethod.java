package job.hook;

import android.os.RemoteException;

import android.os.Build;

import java.lang.reflect.Method;


import hook.method.MethodHook;

import job.service.JobServiceHolder;

public final class CancelAllMethod extends MethodHook {
    @Override
    public String getMethodName() {
        // From Android 14 JobScheduler.cancelAll cancels its own namespace's jobs.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? "cancelAllInNamespace" : "cancelAll";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Cancels every job for the hosted app's uid. A remote failure is only printed, and 0 is
        // still returned.
        try {
            JobServiceHolder.INSTANCE.getJobService().cancelAllJobs(JobServiceHolder.appUid());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
