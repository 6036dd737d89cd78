/*
 * Checks that a hosted app's JobScheduler schedules, lists and cancels its jobs in the engine's
 * job service. The test attaches the engine to the Robolectric application and sets up the
 * server's XBinderProvider. It then installs the caching device service manager and starts the
 * stub process, and only after that fetches JobScheduler from the application. It schedules one
 * job and reads it back from JobSchedulerHolder for the core's uid, then from the scheduler's list
 * and lookup. After a cancel it checks that the engine's list for that uid is empty.
 */
package hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import app.client.core.VirtualCore;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import job.service.JobSchedulerHolder;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A hosted app's JobScheduler schedules, lists and cancels its jobs in the engine's job service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealJobScheduler.class})
public class JobSchedulerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void jobsGoToTheEngineJobService() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        // Each hook test in this package sets up in the same order: attach the engine, set up the
        // provider, install the device service manager, then start the stub process.
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();

        FrameworkManagers.startStubProcess();
        // The scheduler is fetched after startStubProcess, so the app gets whatever JobScheduler
        // the stub process start left in place.
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Job id 7 with a 60 000 ms minimum latency, which keeps it pending while the test reads
        // it back.
        JobInfo job = new JobInfo.Builder(7, new ComponentName("com.example.tiny", "com.example.tiny.Sync"))
                .setMinimumLatency(60_000).build();
        // JobSchedulerHolder is queried with this uid below, so the job must be stored under the
        // core's uid.
        int uid = VirtualCore.getInstance().getUid();

        assertEquals(JobScheduler.RESULT_SUCCESS, scheduler.schedule(job));
        // The job shows up in the engine's holder itself, not only in the scheduler's own view of
        // it.
        assertEquals(7, JobSchedulerHolder.get().getPendingJob(uid, 7).getId());
        assertEquals(7, scheduler.getAllPendingJobs().get(0).getId());
        assertEquals(7, scheduler.getPendingJob(7).getId());
        scheduler.cancel(7);
        // An empty list here shows that cancel reached the same store that schedule wrote to.
        assertTrue(JobSchedulerHolder.get().getAllPendingJobs(uid).isEmpty());
    }
}
