/*
 * Checks that, once the stub process starts, the process's IServiceManager answers with the
 * binders held in ServiceInfoRegistry and with the device's binders for other names. The test
 * reads the installed service manager through the mirror class's sServiceManager field. It
 * compares by identity. For connectivity through getService, and for locale through checkService,
 * the manager must return the exact registry objects. For wifi it must return what
 * android.os.ServiceManager returns.
 */
package hook;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.IServiceManager;
import app.binder.ServiceInfoRegistry;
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

/** Once the hooks are in, ServiceManager hands out the hooked binders; other names still reach the device's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class})
public class ServiceManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void getServiceAnswersWithTheHookedBinders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();

        FrameworkManagers.startStubProcess();
        // Read through the mirror field rather than the static API, so the test calls the very
        // object held in the field.
        IServiceManager serviceManager = (IServiceManager) mirror.android.os.ServiceManager.sServiceManager.get();

        // Without this check, a missing registry entry would let the next assertSame pass with
        // null on both sides.
        assertNotNull(ServiceInfoRegistry.getService("connectivity"));
        assertSame(ServiceInfoRegistry.getService("connectivity"), serviceManager.getService("connectivity"));
        assertSame(ServiceInfoRegistry.getService("locale"), serviceManager.checkService("locale"));
        // Identity with the static API's answer shows that a name outside the hooked set falls
        // through to the device's binder.
        assertSame(android.os.ServiceManager.getService("wifi"), serviceManager.getService("wifi"));
    }
}
