package me.kang.virtual.stub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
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
import java.util.Set;
import job.hook.CancelMethod;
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

/**
 * J51/J57: a hosted app's scheduled jobs become host jobs on StubJobService; when the system starts
 * one, the app's own job service runs it in the app's process under the app's job id. The app is
 * tiny-jobs.apk (com.example.jobs) with this class's HostedJob.
 */
@RunWith(RobolectricTestRunner.class)
public class StubJobServiceTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    public static final List<String> calls = new ArrayList<>();

    public static class HostedJob extends JobService {
        @Override public boolean onStartJob(JobParameters params) {
            calls.add(getPackageName() + " " + params.getJobId() + " " + params.getExtras().getString("say"));
            return false;
        }

        @Override public boolean onStopJob(JobParameters params) { return false; }
    }

    @After
    public void dropCalls() {
        calls.clear();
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

    @Test
    public void scheduledJobsRunInTheHostedApp() throws Exception {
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
}
