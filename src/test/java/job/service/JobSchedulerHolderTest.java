/*
 * Drives the engine's job service directly through the binder-fetching path that clients use, with
 * no hooks or stub process. The test adds JobSchedulerHolder to BinderCache under "job". It asks a
 * new BinderCacheFetcher for that name by raw transaction and wraps the reply in JobServiceProxy.
 * It then schedules one job for uid 10001, lists it, gets it by id, cancels it and checks that the
 * list is empty.
 */
package job.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import aidl.service.JobServiceProxy;
import android.app.job.JobInfo;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;
import app.binder.BinderCache;
import app.binder.BinderCacheFetcher;
import com.ld.cph.space.MainSettingConfig;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A job scheduled through the fetcher's "job" binder is listed, then cancelled. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class JobSchedulerHolderTest {

    /** The service binder by name, asked of the fetcher as clients do (code 1). */
    public static IBinder fetch(String name) throws Exception {
        IBinder fetcher = new BinderCacheFetcher();
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        // The parcel layout must match the fetcher's reading order: the interface token first,
        // then the service name.
        data.writeInterfaceToken("me.kang.virtual.x.IServiceFetcher");
        data.writeString(name);
        // Code 1 is the fetcher's lookup, and flags 0 make it a synchronous call that fills the
        // reply.
        fetcher.transact(1, data, reply, 0);
        // The reply starts with an exception header; readException consumes it and rethrows a
        // remote failure before the binder is read.
        reply.readException();
        return reply.readStrongBinder();
    }

    @Test
    public void scheduledJobIsListedAndCancelled() throws Exception {
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        // The holder is registered before fetch so that the fetcher's lookup finds it under "job".
        BinderCache.addService("job", JobSchedulerHolder.get());
        JobServiceProxy jobs = new JobServiceProxy(fetch("job"));
        JobInfo job = new JobInfo.Builder(7, new ComponentName("com.example.a", "com.example.a.Sync"))
                .setMinimumLatency(60_000).build();

        // 1 is the same value as JobScheduler.RESULT_SUCCESS, the answer schedule gives for an
        // accepted job.
        assertEquals(1, jobs.schedule(10001, job));
        // The list comes back untyped through the proxy, so each element is cast to JobInfo.
        assertEquals(7, ((JobInfo) jobs.getAllPendingJobs(10001).get(0)).getId());
        assertEquals(7, jobs.getPendingJob(10001, 7).getId());
        jobs.cancel(10001, 7);
        assertTrue(jobs.getAllPendingJobs(10001).isEmpty());
    }
}
