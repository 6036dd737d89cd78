package job.hook;

import java.lang.reflect.Method;

import hook.method.MethodHook;

import job.service.JobServiceHolder;

public final class GetPendingJobMethod extends MethodHook {
    @Override
    public String getMethodName() {
        return "getPendingJob";
    }

    @Override
    public Object invokeOriginal(Object who, Method method, Object... args) {
        // The job ID is the last argument (after the namespace from Android 14). Unboxing throws if it is null or not an Integer.
        int jobId = (int) args[args.length - 1];
        return JobServiceHolder.INSTANCE.getJobInfo(jobId);
    }
}
