/*
 * Checks that per-app locale calls from a hosted app reach the system's locale service under the
 * host's package name. The test builds an ILocaleManager with a Recorder, registers it as the
 * system's "locale" binder and lets the Recorder log each call's name and arguments. After the
 * stub process starts, the test sets and then reads French locales for com.example.tiny through
 * LocaleManager. Both times it checks that the first argument the system received is the host
 * application's package name.
 */
package hook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.ILocaleManager;
import android.app.LocaleManager;
import android.os.LocaleList;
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

/** A hosted app's per-app locales are read and written under the host package, the one the system knows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealLocaleManager.class})
public class LocaleManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void appLocalesGoUnderTheHostPackage() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        LocaleList french = LocaleList.forLanguageTags("fr");
        FrameworkManagers.Recorder system = new FrameworkManagers.Recorder();
        // The lambda picks each method's answer by name: getApplicationLocales returns the French
        // list and every other method returns null.
        ShadowServiceManager.addBinderService("locale", ILocaleManager.class,
                system.service(ILocaleManager.class, name -> name.equals("getApplicationLocales") ? french : null));

        FrameworkManagers.startStubProcess();
        LocaleManager manager = app.getSystemService(LocaleManager.class);
        // The hosted package is passed in here, and the assertions below show the system receives
        // the host's package instead.
        manager.setApplicationLocales("com.example.tiny", french);

        assertEquals(app.getPackageName(), system.argsOf("setApplicationLocales")[0]);
        // The result equals French because the recorded service answers getApplicationLocales with
        // that list.
        assertEquals(french, manager.getApplicationLocales("com.example.tiny"));
        assertEquals(app.getPackageName(), system.argsOf("getApplicationLocales")[0]);
    }
}
