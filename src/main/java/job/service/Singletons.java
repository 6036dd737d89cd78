/*
 * Lazily creates the shared JobSchedulerHolder with double-checked locking on its class, storing
 * it in JobSchedulerHolder's static instance field.
 */
package job.service;

public abstract class Singletons {
    public static JobSchedulerHolder getInstance() {
        JobSchedulerHolder jobSchedulerHolder = JobSchedulerHolder.instance;
        if (jobSchedulerHolder == null) {
            synchronized (JobSchedulerHolder.class) {
                // Re-read under the lock so a thread that lost the race returns the stored
                // instance instead of creating a second one.
                jobSchedulerHolder = JobSchedulerHolder.instance;
                if (jobSchedulerHolder == null) {
                    jobSchedulerHolder = new JobSchedulerHolder();
                    JobSchedulerHolder.instance = jobSchedulerHolder;
                }
            }
        }
        return jobSchedulerHolder;
    }
}
