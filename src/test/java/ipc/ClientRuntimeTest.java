package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IServiceConnection;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import app.client.core.VirtualCore;
import app.bridge.ActivityManagerHolder;
import app.runtime.ActivityManagerCaller;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import hook.FrameworkManagers;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.remote.UserAppInfo;
import me.kang.virtual.stub.StubProvider;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import proxy.IntentFixer;

/**
 * A service start and a broadcast that the engine's activity manager sends to a hosted app
 * reach the client of the app's stub process: the activity manager binds the stub process through
 * its stub provider ("_VA_|_init_process_"), whose client binds the app (installing its provider),
 * creates the service and hands it the start, and delivers the broadcast to the app's receiver
 * through its StubReceiver. tiny-components.apk is com.example.tiny with this class's
 * HostedService, HostedReceiver and HostedProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ClientRuntimeTest {

    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    public static final List<String> calls = new ArrayList<>();

    public static class HostedService extends Service {
        @Override public void onCreate() { calls.add("onCreate " + getPackageName()); }
        @Override public int onStartCommand(Intent intent, int flags, int startId) {
            calls.add("onStartCommand " + intent.getStringExtra("say") + " " + startId);
            return START_NOT_STICKY;
        }
        @Override public IBinder onBind(Intent intent) {
            calls.add("onBind " + intent.getAction());
            return binder;
        }
        @Override public boolean onUnbind(Intent intent) {
            calls.add("onUnbind " + intent.getAction());
            return false;
        }
        @Override public void onDestroy() { calls.add("onDestroy " + getPackageName()); }
    }

    /** The binder HostedService hands out. */
    static final Binder binder = new Binder();

    /** A client's connection: what it was handed. */
    static class Connection extends IServiceConnection.Stub {
        final List<IBinder> got = new ArrayList<>();
        @Override public void connected(ComponentName name, IBinder service, boolean dead) {
            got.add(service);
        }
    }

    public static class HostedProvider extends ContentProvider {
        @Override public boolean onCreate() { calls.add("provider " + getContext().getPackageName()); return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    public static class HostedReceiver extends BroadcastReceiver {
        @Override public void onReceive(Context context, Intent intent) {
            calls.add("onReceive " + intent.getAction() + " " + intent.getComponent().getClassName());
        }
    }

    @After
    public void dropServerState() {
        calls.clear();
    }

    /** The engine's services up, the app installed, and its stub process's provider there. */
    public static Application installApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        File apk = new File(app.getCacheDir(), "tiny-components.apk");
        try (InputStream in = ClientRuntimeTest.class.getResourceAsStream("/ipc/tiny-components.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        Robolectric.setupContentProvider(StubProvider.P0.class, "com.ld.spaceapp.prefix.virtual_stub_0");
        // In a stub (plugin) process the engine's core holds the ActivityThread (VirtualCore.init).
        VirtualCore.getInstance().setActivityThread(ReflectionHelpers.callStaticMethod(
                Class.forName("android.app.ActivityThread"), "currentActivityThread"));
        // The engine's package-manager hook makes the system know the hosted app; here
        // the host's package manager is told of it.
        shadowOf(app.getPackageManager()).installPackage(app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0));
        return app;
    }

    @Test
    public void serviceStartAndBroadcastReachTheHostedApp() throws Exception {
        installApp();
        Intent start = new Intent().setClassName("com.example.tiny", HostedService.class.getName()).putExtra("say", "hi");
        ComponentName started = ActivityManagerHolder.get().startService(start, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(started);
        assertEquals("com.example.tiny", VClientHolder.getInstance().getConfig().processName);
        assertEquals(List.of("provider com.example.tiny", "onCreate com.example.tiny", "onStartCommand hi 1"), calls);

        calls.clear();
        ActivityManagerHolder.get().sendBroadcast(new Intent("com.example.tiny.PING")
                .setClassName("com.example.tiny", HostedReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onReceive com.example.tiny.PING " + HostedReceiver.class.getName()), calls);
    }

    /**
     * A bind creates the service in the app's stub process and has it bound; its binder
     * reaches each connection of the intent (onBind runs once per intent), and the last unbind of
     * an intent reaches onUnbind. An intent that names no installed service binds nothing.
     */
    @Test
    public void bindingHandsTheServiceBinderToEachConnection() throws Exception {
        installApp();
        ActivityManagerHolder am = ActivityManagerHolder.get();
        Intent ping = new Intent("PING").setClassName("com.example.tiny", HostedService.class.getName());
        Intent pong = new Intent("PONG").setClassName("com.example.tiny", HostedService.class.getName());
        Connection first = new Connection();
        Connection second = new Connection();
        Connection other = new Connection();

        assertEquals(1, am.bindService(ping, first, Context.BIND_AUTO_CREATE, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, am.bindService(ping, second, Context.BIND_AUTO_CREATE, 0));
        assertEquals(1, am.bindService(pong, other, Context.BIND_AUTO_CREATE, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("provider com.example.tiny", "onCreate com.example.tiny", "onBind PING", "onBind PONG"), calls);
        assertEquals(List.of(binder), first.got);
        assertEquals(List.of(binder), second.got);
        assertEquals(List.of(binder), other.got);
        assertEquals(0, am.bindService(new Intent().setClassName("com.example.tiny", "com.example.tiny.Missing"),
                new Connection(), Context.BIND_AUTO_CREATE, 0));

        calls.clear();
        assertTrue(am.unbindService(first));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), calls);
        assertTrue(am.unbindService(second));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onUnbind PING"), calls);
        assertFalse(am.unbindService(second));
    }

    /**
     * The client runtime's calls on the engine's activity manager (ActivityManagerCaller, through
     * the "activity" binder) are answered from the engine's state: the service's start and stop,
     * its process's pid and state, the uids that run, the app of an authority, and an app
     * registered as launched for a user. Tokens and names the engine doesn't know change nothing.
     */
    @Test
    public void clientRuntimeCallsAreAnsweredFromTheEngineState() throws Exception {
        installApp();
        ActivityManagerHolder am = ActivityManagerHolder.get();
        am.startService(new Intent().setClassName("com.example.tiny", HostedService.class.getName()), 0);
        shadowOf(Looper.getMainLooper()).idle();
        IBinder token = VClientHolder.getInstance().getServices().keySet().iterator().next();
        ActivityManager.RunningServiceInfo running = (ActivityManager.RunningServiceInfo) am.getRunningServices(0).items.get(0);
        int uid = running.uid;

        assertTrue(running.started);
        assertEquals(Process.myPid(), running.pid);
        assertEquals(ActivityManager.PROCESS_STATE_SERVICE, ActivityManagerCaller.getProcessState(Process.myPid()));
        assertEquals(ActivityManager.PROCESS_STATE_NONEXISTENT, ActivityManagerCaller.getProcessState(4242));
        assertTrue(ActivityManagerCaller.isUidRunning(uid));
        assertFalse(ActivityManagerCaller.isUidRunning(100000 + uid));
        assertEquals(uid, ActivityManagerCaller.queryProvider("com.example.tiny.hosted", 0, 0));
        assertEquals(100000 + uid, ActivityManagerCaller.queryProvider("com.example.tiny.hosted", 0, 1));
        assertEquals(-1, ActivityManagerCaller.queryProvider("com.example.none", 0, 0));

        ActivityManagerCaller.setServiceState(new Binder(), 1, 1, 7);
        ActivityManagerCaller.setServiceState(token, 1, 1, 4242);
        assertEquals(4242, ((ActivityManager.RunningServiceInfo) am.getRunningServices(0).items.get(0)).pid);
        assertEquals(ActivityManager.PROCESS_STATE_SERVICE, ActivityManagerCaller.getProcessState(4242));

        ActivityManagerCaller.registerApplication(new UserAppInfo("com.example.tiny", 1, null, 2));
        ActivityManagerCaller.registerApplication(new UserAppInfo("com.example.none", 1, null, 3));
        assertTrue(am.isPackageLaunched("com.example.tiny", 2));
        assertFalse(am.isPackageLaunched("com.example.none", 3));

        ActivityManagerCaller.serviceDoneExecuting(new Binder(), 2, 0, 0);
        assertEquals(1, am.getRunningServices(0).items.size());
        ActivityManagerCaller.serviceDoneExecuting(token, 2, 0, 0);
        assertEquals(0, am.getRunningServices(0).items.size());
        assertEquals(ActivityManager.PROCESS_STATE_CACHED_EMPTY, ActivityManagerCaller.getProcessState(4242));
    }

    /**
     * A service the engine started in the app's stub process and then stops runs its own
     * onDestroy there and no longer runs; a stop of a service that doesn't run answers 0.
     */
    @Test
    public void aStoppedServiceIsDestroyedInTheAppProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        File apk = new File(app.getCacheDir(), "tiny-components.apk");
        try (InputStream in = getClass().getResourceAsStream("/ipc/tiny-components.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        // The host knows the hosted app (the package-manager hook's part) and starts its stub process.
        shadowOf(app.getPackageManager()).installPackage(app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0));
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        FrameworkManagers.startStubProcess();
        ActivityManagerHolder am = ActivityManagerHolder.get();
        Intent service = new Intent().setClassName("com.example.tiny", HostedService.class.getName());
        am.startService(service, 0);
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();

        assertEquals(1, am.stopService(service, 0));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("onDestroy com.example.tiny"), calls);
        assertTrue(VClientHolder.getInstance().getServices().isEmpty());
        assertEquals(0, am.getRunningServices(0).items.size());
        assertEquals(0, am.stopService(service, 0));
    }

    /** StubReceiver's rule: a broadcast the engine wrapped for another user of the app is not delivered. */
    @Test
    public void aBroadcastForAnotherUserIsNotDelivered() throws Exception {
        Application app = installApp();
        ActivityManagerHolder.get().startService(new Intent().setClassName("com.example.tiny", HostedService.class.getName()), 0);
        shadowOf(Looper.getMainLooper()).idle();
        calls.clear();

        Intent broadcast = new Intent("com.example.tiny.PING").setClassName("com.example.tiny", HostedReceiver.class.getName());
        app.sendBroadcast(IntentFixer.restoreIntent(broadcast, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), calls);

        app.sendBroadcast(IntentFixer.restoreIntent(broadcast, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls.size());
    }
}
