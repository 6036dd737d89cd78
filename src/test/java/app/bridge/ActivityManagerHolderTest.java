/*
 * Registers an ActivityManagerHolder under "activity" in BinderCache and calls it through an
 * ActivityManagerProxy over the fetched binder. The first test builds an ActivityInfo by hand,
 * starts it, and reads the host's next started intent from the shadow application. It checks the
 * stub component and the wrapped original intent, then force-stops the package. The second test
 * classifies process names with isVirtualAppProcess. Each test clears VirtualCore's instance and
 * reattaches the engine before it registers a holder.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aidl.service.ActivityManagerProxy;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import app.binder.BinderCache;
import app.client.core.VirtualCore;
import com.ld.cph.space.MainSettingConfig;
import me.kang.virtual.export.VirtualBoxCore;
import com.ld.cph.space.FreshProcess;
import job.service.JobSchedulerHolderTest;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A start of a hosted app's activity through the "activity" binder resolves to the stub activity
 * of a stub process, carrying the app's intent, and the app counts as running until stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerHolderTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void startActivityResolvesToStubOfAStubProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An earlier test without FreshProcess leaves the engine core bound to its application.
        VirtualCore.setInstance(null);
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        // The holder is kept in a local so getNextIndex can be read after the start.
        ActivityManagerHolder holder = new ActivityManagerHolder();
        BinderCache.addService("activity", holder);
        ActivityManagerProxy am = new ActivityManagerProxy(JobSchedulerHolderTest.fetch("activity"));
        // Built by hand, so no package has to be installed; the applicationInfo carries the
        // package name as well.
        ActivityInfo info = new ActivityInfo();
        info.packageName = "com.example.tiny";
        info.name = "com.example.tiny.Main";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.tiny";
        // An explicit component matching the info, so the wrapped intent can be checked by class
        // name below.
        Intent intent = new Intent().setClassName("com.example.tiny", "com.example.tiny.Main");

        // Zero means the start was accepted; the StartResult codes for requests that never reach
        // the server are negative.
        assertEquals(0, am.startActivity(intent, info, null, null, null, 0, 0));

        // The holder starts the stub in the host application, so Robolectric records it as the
        // next started activity.
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName(), stub.getComponent().getPackageName());
        assertEquals("me.kang.virtual.stub.StubActivity$P0", stub.getComponent().getClassName());
        // The hosted app's own intent travels as a parcelable extra under "_VA_|_intent_".
        Intent inner = stub.getParcelableExtra("_VA_|_intent_");
        assertEquals("com.example.tiny.Main", inner.getComponent().getClassName());
        assertTrue(am.isAppRunning("com.example.tiny", 0, true));
        // This first start handed out the $P0 stub, and the holder's next index has moved on to 1.
        assertEquals(1, holder.getNextIndex());

        am.forceStopPackage("com.example.tiny", 0);
        // After the force-stop, the package no longer counts as running for user 0.
        assertFalse(am.isAppRunning("com.example.tiny", 0, false));
    }

    /** A stub process (of either engine package) runs a hosted app; the main, :x and :z processes don't. */
    @Test
    public void onlyStubProcessesAreVirtualAppProcesses() throws Exception {
        // This is the same reset as in the first test, so that the core attaches to this test's
        // application.
        VirtualCore.setInstance(null);
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        BinderCache.addService("activity", new ActivityManagerHolder());
        ActivityManagerProxy am = new ActivityManagerProxy(JobSchedulerHolderTest.fetch("activity"));

        // The virtual_stub_ suffix with a number counts under both package prefixes and for any
        // slot number, here 0 and 99.
        assertTrue(am.isVirtualAppProcess("com.ld.spaceapp.prefix.virtual_stub_0"));
        assertTrue(am.isVirtualAppProcess("com.ld.space.plugin.virtual_stub_99"));
        assertFalse(am.isVirtualAppProcess("com.ld.cph.space"));
        assertFalse(am.isVirtualAppProcess("com.ld.cph.space:x"));
        assertFalse(am.isVirtualAppProcess("com.ld.cph.space:z"));
    }
}
