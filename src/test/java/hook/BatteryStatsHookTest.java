/*
 * Checks that, after startStubProcess, the IBatteryStats held by the host's SystemHealthManager
 * turns a refused uid snapshot into null instead of a thrown exception. The fake service is
 * registered with Robolectric's ServiceManager shadow and allows only uid 10001.
 */
package hook;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.health.HealthStatsParceler;
import android.os.health.SystemHealthManager;
import com.android.internal.app.IBatteryStats;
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

/** The host's SystemHealthManager asks battery stats through the hook, which turns a refused uid snapshot into no answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class})
public class BatteryStatsHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void refusedUidSnapshotGivesNull() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        // A parceler built with a null writer serves only as a marker object for assertSame.
        HealthStatsParceler mine = new HealthStatsParceler((android.os.health.HealthStatsWriter) null);
        ShadowServiceManager.addBinderService("batterystats", IBatteryStats.class,
                (IBatteryStats) java.lang.reflect.Proxy.newProxyInstance(IBatteryStats.class.getClassLoader(),
                        new Class<?>[] {IBatteryStats.class}, (p, m, args) -> {
                            // Any uid but 10001, for example 10002, makes the fake throw
                            // SecurityException, as the device does for a uid that is not the
                            // caller's.
                            if (m.getName().equals("takeUidSnapshot") && (int) args[0] != 10001) {
                                throw new SecurityException("not the caller's uid");
                            }
                            return m.getName().equals("takeUidSnapshot") ? mine : null;
                        }));

        FrameworkManagers.startStubProcess();
        // The mBatteryStats field is read through the mirror to get the interface object the
        // manager actually calls.
        IBatteryStats stats = (IBatteryStats) mirror.android.os.health.SystemHealthManager.mBatteryStats
                .get(app.getSystemService(SystemHealthManager.class));

        assertSame(mine, stats.takeUidSnapshot(10001));
        // The SecurityException for 10002 comes back as null rather than propagating.
        assertNull(stats.takeUidSnapshot(10002));
    }
}
