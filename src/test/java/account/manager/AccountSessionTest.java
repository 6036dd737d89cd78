package account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Application;
import android.app.IServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import app.bridge.ActivityManagerHolder;
import app.bridge.ServiceRecordManager;
import com.example.tiny.Auth;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import hook.FrameworkManagers;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.os.UserHandleHelper;
import me.kang.virtual.remote.InstallOptions;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A hosted app's AccountManager.addAccount starts an AddAccountSession that binds the
 * authenticator service of the installed app (tiny-auth.apk: com.example.tiny, service
 * com.example.tiny.Auth declaring account type com.example.tiny.account; made with aapt): the
 * engine has the app's stub process create and bind it, and the authenticator's answer reaches the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealAccountManager.class})
public class AccountSessionTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void addAccountAnswerOfTheHostedAuthenticatorReachesTheCaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        File apk = new File(app.getCacheDir(), "tiny-auth.apk");
        try (InputStream in = getClass().getResourceAsStream("/account/manager/tiny-auth.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk),
                InstallOptions.makeOptions(false, false, InstallOptions.UpdateStrategy.COMPARE_VERSION)).isSuccess());
        // The engine lets the hosted authenticator take calls only from the account manager.
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        // The server collects the authenticators of the installed apps at its start.
        AccountServiceHolder.getService().initialize();
        // The host knows the hosted app (the package-manager hook's part) and starts its stub process.
        shadowOf(app.getPackageManager()).installPackage(app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0));
        FrameworkManagers.startStubProcess();

        AccountManagerFuture<Bundle> future = AccountManager.get(app).addAccount("com.example.tiny.account", null, null, null, null, null, null);
        assertFalse(future.isDone());
        // The session bound com.example.tiny.Auth of the app's user through the virtual activity
        // manager, which had the app's stub process create the service and bind it.
        List<?> services = (List<?>) field(ActivityManagerHolder.get(), "services");
        ServiceRecordManager manager = (ServiceRecordManager) services.get(0);
        assertEquals("com.example.tiny.Auth", manager.serviceInfo.name);
        assertEquals(UserHandleHelper.myUserId(), manager.owner.getUserId());
        List<IServiceConnection> connections = manager.records.get(0).connections;
        assertEquals(1, connections.size());
        // The stub process's main looper runs the create and bind; the binder is published back.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(future.isDone());
        assertEquals("tina", future.getResult().getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("com.example.tiny.account", Auth.askedType);
        // Answered once, the session lets the authenticator go, and the service is unbound.
        assertTrue(connections.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Auth.unbound);
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
