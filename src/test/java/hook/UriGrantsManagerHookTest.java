/*
 * Checks that the URI-grants hook set is not installed when the stub process starts. After the
 * usual setup, the test reads the instance held in the framework's IUriGrantsManager singleton
 * through mirror fields. It checks that this instance is not a dynamic proxy whose handler is a
 * HookManager. It also checks that ServiceInfoRegistry holds no "uri_grants" binder.
 */
package hook;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import app.binder.ServiceInfoRegistry;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import java.lang.reflect.Proxy;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import mirror.android.app.UriGrantsManager;
import mirror.android.util.Singleton;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The URI-grants set reports itself disabled, so the registrar leaves the system's IUriGrantsManager in place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class})
public class UriGrantsManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void disabledSetIsNotInstalled() {
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();

        FrameworkManagers.startStubProcess();

        // The singleton may never have been filled, so held can be null, and the assertion counts
        // null as not hooked.
        Object held = Singleton.mInstance.get(UriGrantsManager.IUriGrantsManagerSingleton.get());
        // This fails only for a proxy whose handler is a HookManager; a plain object, null or a
        // proxy with another handler all pass.
        assertFalse(held != null && Proxy.isProxyClass(held.getClass())
                && Proxy.getInvocationHandler(held) instanceof hook.method.HookManager);
        assertNull(ServiceInfoRegistry.getService("uri_grants"));
    }
}
