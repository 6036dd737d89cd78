/*
 * Checks that SearchManager lookups reach the system's search service only for a virtual app's
 * components. A Recorder-built ISearchManager answers every call with null and is registered under
 * "search" before the stub process starts. The test first asks for the searchable info of the
 * host's own MainActivity. It expects null and no recorded getSearchableInfo call. It then asks
 * for a com.example.tiny component and expects the system to receive that same ComponentName.
 */
package hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.ISearchManager;
import android.app.SearchManager;
import android.content.ComponentName;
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

/** Searchable info of a host activity is not asked of the system; that of a virtual app's activity is. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealSearchManager.class})
public class SearchManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void onlyVirtualComponentsReachTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        FrameworkManagers.Recorder system = new FrameworkManagers.Recorder();
        // Every method answers null, so the two cases can only be told apart by what the recorder
        // saw, not by the returned value.
        ShadowServiceManager.addBinderService("search", ISearchManager.class,
                system.service(ISearchManager.class, name -> null));

        FrameworkManagers.startStubProcess();
        SearchManager manager = app.getSystemService(SearchManager.class);
        ComponentName virtual = new ComponentName("com.example.tiny", "com.example.tiny.Search");

        // ComponentName(app, ...) takes the host's own package name, so this names a host
        // component.
        assertNull(manager.getSearchableInfo(new ComponentName(app, "com.ld.cph.space.MainActivity")));
        assertFalse(system.names.contains("getSearchableInfo"));
        // The return value is ignored because the recorder answers null anyway.
        manager.getSearchableInfo(virtual);
        // The component arrives as the first argument equal to the one passed, without the package
        // rewrite the locale and session calls get.
        assertEquals(virtual, system.argsOf("getSearchableInfo")[0]);
    }
}
