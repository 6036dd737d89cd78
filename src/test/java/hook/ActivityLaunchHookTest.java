package hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityClientController;
import android.app.servertransaction.ClientTransaction;
import android.app.servertransaction.LaunchActivityItem;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import app.bridge.ActivityRecord;
import app.runtime.ActivityManagerCaller;
import com.example.tiny.Main;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
import org.robolectric.shadows.ShadowLooper;

/**
 * In a hosted app's process, the system's launch of the stub activity that the engine's
 * activity manager chose (a client transaction on ActivityThread's handler) becomes the launch of
 * the hosted app's own activity: the H callback hook puts the app's intent and ActivityInfo into
 * the launch item, and the engine's activity record gets the activity's token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.NoSdkSandbox.class, FrameworkManagers.LaunchingActivityThread.class,
        FrameworkManagers.SingletonActivityTaskManager.class})
public class ActivityLaunchHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @After
    public void dropServerState() {
        Main.created = null;
    }

    @Test
    public void stubLaunchCreatesTheHostedActivity() throws Exception {
        Intent stub = launchHostedActivity();

        assertNotNull(Main.created);
        assertEquals("com.example.tiny.Main", Main.created.getIntent().getComponent().getClassName());
        ActivityRecord record = (ActivityRecord) stub.getBundleExtra("_VA_|_token_").getBinder("binder");
        assertSame(launchToken, record.token);
    }

    /**
     * The hosted activity's startActivity (the framework's Instrumentation and
     * ActivityTaskManager) reaches the engine's activity manager, which starts a stub activity
     * carrying the app's intent; that start of the stub (an activity no hosted app has) passes the same
     * hook on to the system.
     */
    @Test
    public void hostedStartActivityGoesToTheEngine() throws Exception {
        launchHostedActivity();
        Application app = RuntimeEnvironment.getApplication();

        Main.created.startActivity(new Intent().setClassName("com.example.tiny", "com.example.tiny.Main").putExtra("n", 2));

        Intent stub = shadowOf(app).getNextStartedActivity();
        assertTrue(stub.getComponent().getClassName().startsWith("me.kang.virtual.stub.StubActivity$P"));
        Intent inner = stub.getParcelableExtra("_VA_|_intent_");
        assertEquals("com.example.tiny.Main", inner.getComponent().getClassName());
        assertEquals(2, inner.getIntExtra("n", 0));
    }

    private IBinder launchToken;

    /**
     * Installs com.example.tiny and launches its Main the way the system launches the engine's stub
     * activity, in a stub process that nothing bound to the app before (no service or provider).
     */
    private Intent launchHostedActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        FrameworkManagers.SingletonActivityTaskManager.publishService();
        File apk = new File(app.getCacheDir(), "tiny-launcher.apk");
        try (InputStream in = getClass().getResourceAsStream("/me/kang/virtual/stub/tiny-launcher.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());

        // The engine's activity manager resolves the app's activity to a stub activity.
        Intent launch = new Intent().setClassName("com.example.tiny", "com.example.tiny.Main");
        ActivityManagerCaller.INSTANCE.startActivityForUser(launch, 0);
        Intent stub = shadowOf(app).getNextStartedActivity();
        ActivityInfo stubInfo = app.getPackageManager().getActivityInfo(stub.getComponent(), 0);

        FrameworkManagers.startStubProcess();

        // The system launches the stub activity.
        IBinder token = launchToken = new Binder();
        IActivityClientController controller = new FrameworkManagers.Recorder().service(IActivityClientController.class,
                name -> name.equals("getTaskForActivity") ? (Object) 3 : name.equals("getDisplayId") ? (Object) 0 : null);
        ClientTransaction transaction = ClientTransaction.obtain(null);
        transaction.addTransactionItem(LaunchActivityItem.obtain(token, stub, 0, stubInfo,
                new Configuration(app.getResources().getConfiguration()), new Configuration(), 0, null, null, 0,
                null, null, null, null, null, true, null, null, controller, null, false, null, null,
                new android.window.ActivityWindowInfo()));
        ActivityThread thread = (ActivityThread) RuntimeEnvironment.getActivityThread();
        Field appThread = ActivityThread.class.getDeclaredField("mAppThread");
        appThread.setAccessible(true);
        ((android.app.IApplicationThread) appThread.get(thread)).scheduleTransaction(transaction);
        ShadowLooper.idleMainLooper();
        return stub;
    }
}
