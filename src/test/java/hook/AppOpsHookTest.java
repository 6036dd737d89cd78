/*
 * Checks that app-ops checks from a hosted app's AppOpsManager reach the device's app-ops service
 * with the host's uid and package, and that a check for "com.ld.space.plugin" never reaches it.
 * The device service is a Recorder proxy whose binder sits in ServiceManager's cache under
 * "appops", where CachingServiceManager finds it first.
 */
package hook;

import static org.junit.Assert.assertEquals;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.os.Binder;
import android.os.Process;
import com.android.internal.app.IAppOpsService;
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

/**
 * A hosted app's app-ops ("appops") checks reach the system under the host's package and uid;
 * a check of a hidden package is answered as allowed without asking the system.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealAppOpsManager.class, FrameworkManagers.RealAppOpsServiceStub.class})
public class AppOpsHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void appOpsCallsCarryTheHostPackage() {
        // The device's app-ops service.
        FrameworkManagers.Recorder system = new FrameworkManagers.Recorder();
        Binder binder = new Binder();
        // Every call except asBinder is answered MODE_ALLOWED. Because of attachInterface, a query
        // for the descriptor returns the proxy itself.
        IAppOpsService device = system.service(IAppOpsService.class,
                name -> name.equals("asBinder") ? binder : (Object) AppOpsManager.MODE_ALLOWED);
        binder.attachInterface(device, "com.android.internal.app.IAppOpsService");
        mirror.android.os.ServiceManager.sCache.get().put(Context.APP_OPS_SERVICE, binder);
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();

        FrameworkManagers.startStubProcess();
        // A hosted app's context, made once the hook sets are in.
        AppOpsManager ops = app.createConfigurationContext(app.getResources().getConfiguration()).getSystemService(AppOpsManager.class);
        // The hosted uid 10123 and package are replaced. Argument 0 becomes Process.myUid() and
        // argument 1 the host package, and argsOf reads the last recorded checkPackage call.
        ops.checkPackage(10123, "com.example.tiny");
        assertEquals(app.getPackageName(), system.argsOf("checkPackage")[1]);
        assertEquals(Process.myUid(), system.argsOf("checkPackage")[0]);

        // If the count of recorded calls is unchanged, the hidden-package check was answered
        // without asking the device service.
        int asked = system.names.size();
        ops.checkPackage(10123, "com.ld.space.plugin");
        assertEquals(asked, system.names.size());
    }
}
