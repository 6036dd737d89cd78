package me.kang.virtual.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobScheduler;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.Process;
import app.bridge.ActivityManagerHolder;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import hook.FrameworkManagers;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import job.hook.CancelMethod;
import job.hook.EnqueueMethod;
import job.hook.ScheduleMethod;
import job.service.JobSchedulerHolder;
import job.service.JobServiceHolder;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * A hosted app's scheduled jobs become host jobs on StubJobService; when the system starts
 * one, the app's own job service runs it in the app's process under the app's job id. The app is
 * tiny-jobs.apk (com.example.jobs) with this class's HostedJob.
 */
@RunWith(RobolectricTestRunner.class)
public class StubJobServiceTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    public static final List<String> calls = new ArrayList<>();

    /** The work HostedJob dequeued. */
    public static final List<JobWorkItem> work = new ArrayList<>();

    public static class HostedJob extends JobService {
        @Override public boolean onStartJob(JobParameters params) {
            calls.add(getPackageName() + " " + params.getJobId() + " " + params.getExtras().getString("say"));
            for (JobWorkItem item; (item = params.dequeueWork()) != null; ) work.add(item);
            return false;
        }

        @Override public boolean onStopJob(JobParameters params) { return false; }
    }

    @After
    public void dropCalls() {
        calls.clear();
        work.clear();
    }

    /** The host's part: the parameters the system starts a job with. */
    private static JobParameters params(Binder callback, JobInfo job) {
        return new JobParameters(callback, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
    }

    private static JobInfo job(int id, String service, String say) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("say", say);
        return new JobInfo.Builder(id, new ComponentName("com.example.jobs", service)).setExtras(extras).setMinimumLatency(60_000).build();
    }

    /** tiny-jobs.apk installed, and its app's process started and bound by the engine. */
    private Application installJobsApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        File apk = new File(app.getCacheDir(), "tiny-jobs.apk");
        try (InputStream in = getClass().getResourceAsStream("tiny-jobs.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        // The engine's package-manager hook makes the system know the hosted app; here the host's
        // package manager is told of it. The host starts the app's stub process.
        shadowOf(app.getPackageManager()).installPackage(app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0));
        FrameworkManagers.startStubProcess();
        // The app's process: the engine starts the app's service there, and the stub process's
        // client binds the app as it creates the service.
        ActivityManagerHolder.get().startService(new Intent().setClassName("com.example.jobs", HostedJob.class.getName()), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void scheduledJobsRunInTheHostedApp() throws Exception {
        Application app = installJobsApp();

        // The app's JobScheduler calls, as the hook set's proxy hands them on (JobSchedulerHookTest).
        new ScheduleMethod().invokeOriginal(null, null, job(7, HostedJob.class.getName(), "hi"));
        new ScheduleMethod().invokeOriginal(null, null, job(8, HostedJob.class.getName(), "ho"));
        new ScheduleMethod().invokeOriginal(null, null, job(9, "com.example.jobs.Missing", "no"));

        int appUid = JobServiceHolder.appUid();
        assertNotEquals(Process.myUid(), appUid);
        assertEquals(3, JobSchedulerHolder.get().getAllPendingJobs(appUid).size());
        // a job of a service the app lacks gets no host job
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        List<JobInfo> hostJobs = scheduler.getAllPendingJobs();
        assertEquals(2, hostJobs.size());

        // The host's part: the system binds the stub job service and starts the host jobs.
        IJobService stub = IJobService.Stub.asInterface(Robolectric.buildService(StubJobService.class).create().get().onBind(new Intent()));
        FrameworkManagers.Recorder recorder = new FrameworkManagers.Recorder();
        Binder callback = new Binder();
        callback.attachInterface(recorder.service(IJobCallback.class, name -> null), "android.app.job.IJobCallback");
        JobInfo eight = null;
        for (JobInfo hostJob : hostJobs) {
            assertEquals(StubJobService.class.getName(), hostJob.getService().getClassName());
            stub.startJob(params(callback, hostJob));
            if (JobSchedulerHolder.get().findHostJob(hostJob.getId()).getFirst().jobId == 8) eight = hostJob;
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Set.of("com.example.jobs 7 hi", "com.example.jobs 8 ho"), new HashSet<>(calls));

        // A cancelled job's host job goes; one the system starts all the same is done at once.
        new CancelMethod().invokeOriginal(null, null, 8);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        calls.clear();
        stub.startJob(params(callback, eight));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), calls);
        assertArrayEquals(new Object[] {eight.getId(), false}, recorder.argsOf("jobFinished"));
    }

    /**
     * Work the app enqueues goes with its job's host job to the system's JobScheduler; when the
     * system starts the host job, the app's job service dequeues that work from the system's callback.
     */
    @Test
    @Config(shadows = FrameworkManagers.RealJobScheduler.class)
    public void enqueuedWorkReachesTheHostedJob() throws Exception {
        // The host's part: the system's JobScheduler service, which keeps the enqueued work of each
        // job and hands it out through the job's callback.
        FrameworkManagers.Recorder system = new FrameworkManagers.Recorder();
        List<JobWorkItem> queued = new ArrayList<>();
        Map<String, Object> services = ReflectionHelpers.getStaticField(ShadowServiceManager.class, "binderServices");
        Object robolectrics = services.get("jobscheduler");
        ShadowServiceManager.addBinderService("jobscheduler", IJobScheduler.class,
                system.service(IJobScheduler.class, name -> name.equals("enqueue") ? JobScheduler.RESULT_SUCCESS : null));
        try {
            installJobsApp();
            JobInfo job = job(7, HostedJob.class.getName(), "hi");
            new EnqueueMethod().invokeOriginal(null, null, job, new JobWorkItem(new Intent("one")));
            new EnqueueMethod().invokeOriginal(null, null, job, new JobWorkItem(new Intent("two")));

            JobInfo hostJob = (JobInfo) system.argsOf("enqueue")[1];
            assertEquals(StubJobService.class.getName(), hostJob.getService().getClassName());
            for (int i = 0; i < system.names.size(); i++) {
                if (system.names.get(i).equals("enqueue")) queued.add((JobWorkItem) system.calls.get(i)[2]);
            }
            assertEquals(2, queued.size());
            // the app's intents, as JobWorkItemProxy wraps them
            assertEquals("one", ((Intent) queued.get(0).getIntent().getSelector().getParcelableExtra("_VA_|_intent_")).getAction());
            assertEquals("two", ((Intent) queued.get(1).getIntent().getSelector().getParcelableExtra("_VA_|_intent_")).getAction());

            // The host's part: the system starts the host job; its callback hands out the job's work.
            IJobService stub = IJobService.Stub.asInterface(Robolectric.buildService(StubJobService.class).create().get().onBind(new Intent()));
            List<JobWorkItem> pending = new ArrayList<>(queued);
            Binder callback = new Binder();
            callback.attachInterface(new FrameworkManagers.Recorder().service(IJobCallback.class,
                    name -> name.equals("dequeueWork") && !pending.isEmpty() ? pending.remove(0) : null), "android.app.job.IJobCallback");
            stub.startJob(params(callback, hostJob));
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(List.of("com.example.jobs 7 hi"), calls);
            assertEquals(queued, work);
        } finally {
            services.put("jobscheduler", robolectrics);
        }
    }
}
