package job.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

import app.ipc2.CoreHolder;

import hook.method.MethodHook;

import job.service.JobServiceHolder;

public final class CancelAllMethod extends MethodHook {
    @Override
    public String getMethodName() {
        return "cancelAll";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // Cancels every job for the CoreHolder user ID. A remote failure is only printed, and 0 is
        // still returned.
        try {
            JobServiceHolder.INSTANCE.getJobService().cancelAll(CoreHolder.get().getUserId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
