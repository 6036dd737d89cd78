/*
 * Checks that the controller of a media session created by a hosted app sends setVolumeTo to the
 * system with the host's package. Three Recorder-built binders are chained. The media_session
 * manager answers createSession with a session, the session answers getController with a
 * controller, and the controller answers null to every call. After the stub process starts, the
 * test creates a session for com.example.tiny, gets its controller and sets volume 5 with the
 * hosted package in both package arguments. It then checks what the recorded controller received.
 */
package hook;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.session.ISession;
import android.media.session.ISessionController;
import android.media.session.ISessionManager;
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

/** The controller of a session a virtual app creates changes the volume under the host package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class})
public class SessionManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void sessionVolumeChangesGoUnderTheHostPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        // One recorder backs all three binders, so argsOf below finds setVolumeTo even though it
        // is called two levels down the chain.
        FrameworkManagers.Recorder system = new FrameworkManagers.Recorder();
        // The chain is built inside out: the controller has to exist before the session's
        // getController answer can return it.
        ISessionController controller = system.service(ISessionController.class, name -> null);
        ISession session = system.service(ISession.class, name -> name.equals("getController") ? controller : null);
        ShadowServiceManager.addBinderService("media_session", ISessionManager.class,
                system.service(ISessionManager.class, name -> name.equals("createSession") ? session : null));

        FrameworkManagers.startStubProcess();
        // The manager is looked up by name after the stub process starts, so the test talks to
        // whatever binder the service manager then hands out.
        ISessionManager sessions = ISessionManager.Stub.asInterface(ServiceManager.getService("media_session"));
        ISessionController hooked = sessions.createSession("com.example.tiny", null, "player", null, 0).getController();
        hooked.setVolumeTo("com.example.tiny", "com.example.tiny", 5, 0);

        // Both package arguments become the host's package, while the volume 5 passes through
        // unchanged as the third argument.
        Object[] args = system.argsOf("setVolumeTo");
        assertEquals(app.getPackageName(), args[0]);
        assertEquals(app.getPackageName(), args[1]);
        assertEquals(5, args[2]);
    }
}
