package mirror.android.app.job;

import mirror.RefClass;
import mirror.RefObject;

/** android.app.job.JobParameters: the id of the job that the system starts. */
public final class JobParameters {
    public static final Class<?> Class = RefClass.load("android.app.job.JobParameters");
    public static final RefObject<Integer> jobId = RefClass.object(Class, "jobId");

    private JobParameters() {
    }
}
