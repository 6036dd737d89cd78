package mirror.android.app.job;

import android.content.ComponentName;

import mirror.RefClass;
import mirror.RefObject;

/** android.app.job.JobInfo: the job's id and service, which the engine's host job takes over. */
public final class JobInfo {
    public static final Class<?> Class = RefClass.load("android.app.job.JobInfo");
    public static final RefObject<Integer> jobId = RefClass.object(Class, "jobId");
    public static final RefObject<ComponentName> service = RefClass.object(Class, "service");

    private JobInfo() {
    }
}
