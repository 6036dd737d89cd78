package ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import app.client.core.VirtualCore;
import app.bridge.ActivityManagerHolder;
import com.ld.cph.space.FreshProcess;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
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
 * J75: a service start and a broadcast that the engine's activity manager sends to a hosted app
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
        @Override public IBinder onBind(Intent intent) { return null; }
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
        // The engine's package-manager hook (issue 9) makes the system know the hosted app; here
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
