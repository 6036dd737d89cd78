package account.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Application;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import app.bridge.ActivityManagerHolder;
import app.bridge.ServiceRecordManager;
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
 * J54: a hosted app's AccountManager.addAccount starts an AddAccountSession that binds the
 * authenticator service of the installed app (tiny-auth.apk: com.example.tiny, service
 * com.example.tiny.Auth declaring account type com.example.tiny.account; made with aapt); the
 * authenticator's answer reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealAccountManager.class})
public class AccountSessionTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    /** The hosted app's authenticator: adds the account it is asked for and names it. */
    static class TinyAuthenticator extends AbstractAccountAuthenticator {
        String askedType;

        TinyAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            askedType = accountType;
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, "tina");
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            return result;
        }

        @Override public Bundle editProperties(AccountAuthenticatorResponse r, String t) { return null; }
        @Override public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account a, Bundle o) { return null; }
        @Override public Bundle getAuthToken(AccountAuthenticatorResponse r, Account a, String t, Bundle o) { return null; }
        @Override public String getAuthTokenLabel(String t) { return null; }
        @Override public Bundle updateCredentials(AccountAuthenticatorResponse r, Account a, String t, Bundle o) { return null; }
        @Override public Bundle hasFeatures(AccountAuthenticatorResponse r, Account a, String[] f) { return null; }
    }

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
        FrameworkManagers.startStubProcess();

        AccountManagerFuture<Bundle> future = AccountManager.get(app).addAccount("com.example.tiny.account", null, null, null, null, null, null);
        assertFalse(future.isDone());
        // The session bound com.example.tiny.Auth of the app's user through the virtual activity
        // manager. The app's process publishes the service's binder to the connection; that step of
        // the client runtime is not built yet (publishService is not served), so the test does it.
        List<?> services = (List<?>) field(ActivityManagerHolder.get(), "services");
        ServiceRecordManager manager = (ServiceRecordManager) services.get(0);
        assertEquals("com.example.tiny.Auth", manager.serviceInfo.name);
        assertEquals(UserHandleHelper.myUserId(), manager.owner.getUserId());
        List<IServiceConnection> connections = manager.records.get(0).connections;
        TinyAuthenticator authenticator = new TinyAuthenticator(app);
        connections.get(0).connected(new ComponentName("com.example.tiny", "com.example.tiny.Auth"), authenticator.getIBinder(), false);

        assertTrue(future.isDone());
        assertEquals("tina", future.getResult().getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals("com.example.tiny.account", authenticator.askedType);
        // Answered once, the session lets the authenticator go.
        assertTrue(connections.isEmpty());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
