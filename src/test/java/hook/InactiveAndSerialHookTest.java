/*
 * Checks two answers in a stub process. The usage stats inactive flag is stored in the engine's
 * activity manager for user 0 alone, and the device identifiers service gives an empty serial.
 * Both tests share startProcess, which attaches the engine, registers XBinderProvider, installs
 * the device service manager, then starts stub process 0.
 */
package hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.os.IDeviceIdentifiersPolicyService;
import android.os.ServiceManager;
import app.runtime.ActivityManagerCaller;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

/**
 * In a hosted app's process, the usage stats service's inactive state of an app is the engine's
 * activity manager's, kept per user, and the device identifiers service gives no serial number.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealUsageStatsManager.class})
public class InactiveAndSerialHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void inactiveStateIsTheEnginesForTheUser() throws Exception {
        Application app = startProcess();
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);

        // An app starts out active. After setAppInactive through the framework manager, the engine
        // reports it inactive for user 0 but still active for user 1.
        assertFalse(usage.isAppInactive("com.example.tiny"));
        usage.setAppInactive("com.example.tiny", true);

        assertTrue(usage.isAppInactive("com.example.tiny"));
        assertTrue(ActivityManagerCaller.INSTANCE.getService().isAppInactive("com.example.tiny", 0));
        assertFalse(ActivityManagerCaller.INSTANCE.getService().isAppInactive("com.example.tiny", 1));
    }

    @Test
    public void serialForPackageIsEmpty() throws Exception {
        // The device's device identifiers service (Robolectric has none): it would give the serial.
        ShadowServiceManager.addBinderService("device_identifiers", IDeviceIdentifiersPolicyService.class,
                new FrameworkManagers.Recorder().service(IDeviceIdentifiersPolicyService.class,
                        name -> name.equals("getSerialForPackage") ? "SERIAL123" : null));
        // The fake service is registered before startProcess, so ServiceManager already holds it
        // when the stub process starts.
        Application app = startProcess();

        // As Build.getSerial() asks it.
        IDeviceIdentifiersPolicyService service = IDeviceIdentifiersPolicyService.Stub.asInterface(
                ServiceManager.getService("device_identifiers"));
        // The fake would answer "SERIAL123", so an empty string shows the call never reached it as
        // asked.
        assertEquals("", service.getSerialForPackage(app.getPackageName(), null));
    }

    private static Application startProcess() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        FrameworkManagers.startStubProcess();
        return app;
    }
}
