/*
 * Checks that a ConnectivityManager built with a hosted app's context passes the host package, not
 * the hosted one, when it asks the device for network capabilities. The device service is a
 * Recorder proxy registered with Robolectric's ServiceManager shadow, and its binder is looked up
 * after startStubProcess.
 */
package hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.ServiceManager;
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

/** A hosted app's ConnectivityManager asks the system for network capabilities under the host package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealConnectivityManager.class})
public class ConnectivityHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void networkCapabilitiesAreAskedUnderTheHostPackage() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        NetworkCapabilities capabilities = new NetworkCapabilities();
        FrameworkManagers.Recorder system = new FrameworkManagers.Recorder();
        // The proxy answers getNetworkCapabilities with the prepared instance and every other call
        // with null.
        ShadowServiceManager.addBinderService("connectivity", IConnectivityManager.class,
                system.service(IConnectivityManager.class, name -> name.equals("getNetworkCapabilities") ? capabilities : null));

        FrameworkManagers.startStubProcess();
        // The wrapper reports "com.example.tiny" as its op package, the way a hosted app's context
        // does.
        Context hosted = new ContextWrapper(app) {
            @Override
            public String getOpPackageName() {
                return "com.example.tiny";
            }
        };
        // The manager is built directly on the binder that ServiceManager.getService returns, and
        // CachingServiceManager checks its cache before the shadow's services.
        ConnectivityManager manager = new ConnectivityManager(hosted,
                IConnectivityManager.Stub.asInterface(ServiceManager.getService("connectivity")));

        // assertSame shows the device's answer comes back unchanged.
        assertSame(capabilities, manager.getNetworkCapabilities(new Network(100)));
        // Argument 1 is the calling package; it holds the host package, so "com.example.tiny" was
        // replaced.
        assertEquals(app.getPackageName(), system.argsOf("getNetworkCapabilities")[1]);
    }
}
