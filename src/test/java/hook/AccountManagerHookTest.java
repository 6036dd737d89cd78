/*
 * Checks that, once the engine is attached and a stub process has started, a hosted app's
 * framework AccountManager reads and writes the engine's AccountService under the calling virtual
 * user. The first test puts accounts straight into the service for the current user and for the
 * next user. It then drives adding, listing, passwords, user data, visibility and removal through
 * AccountManager and compares each result with what the service holds. The second test installs a
 * packaged APK twice to get a user-1 copy and rebinds the stub process to it. It then checks that
 * an account added there is stored only under user 1. Both tests run the same setup order: attach,
 * XBinderProvider, device service manager, then startStubProcess.
 */
package hook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import account.manager.AccountService;
import account.manager.AccountServiceHolder;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import aidl.service.AppManagerHelper;
import app.runtime.ActivityManagerCaller;
import app.client.core.VirtualCore;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.os.UserHandleHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A hosted app's AccountManager reads and writes the accounts its virtual user holds in the engine's
 * account service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealAccountManager.class})
public class AccountManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void accountsComeFromTheEngineAccountServiceOfTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Attaches the engine core to Robolectric's application, registers XBinderProvider under
        // its authority, and installs the proxy IServiceManager that hands out the shadow's
        // binders.
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        // The service is taken before startStubProcess, so the seeded accounts go into it directly
        // and pass through no hook.
        AccountService service = AccountServiceHolder.getService();
        int user = UserHandleHelper.myUserId();
        Account held = new Account("held@example.com", "com.example.mail");
        service.addAccountExplicitly(user, held, "pw", null);
        // This account belongs to user + 1, so it must not appear in the arrays checked below,
        // which list only the current user's accounts.
        service.addAccountExplicitly(user + 1, new Account("other@example.com", "com.example.mail"), "pw", null);

        FrameworkManagers.startStubProcess();
        assertTrue(VirtualCore.getInstance().isPluginProcess() && VirtualCore.getInstance().getInitialized());
        AccountManager accounts = AccountManager.get(app);
        Account ann = new Account("ann@example.com", "com.example.mail");
        Bundle extras = new Bundle();
        extras.putString("server", "imap.example.com");

        assertTrue(accounts.addAccountExplicitly(ann, "secret", extras));
        // A second add of an equal Account returns false, and its password "again" does not
        // replace "secret", as the getPassword check shows.
        assertFalse(accounts.addAccountExplicitly(ann, "again", null));
        // The expected order is held then ann, the order in which the two were added for this
        // user.
        assertArrayEquals(new Account[] {held, ann}, accounts.getAccounts());
        assertArrayEquals(new Account[] {held, ann}, accounts.getAccountsByType("com.example.mail"));
        // A type with no accounts yields an empty array, not null.
        assertEquals(0, accounts.getAccountsByType("com.example.chat").length);
        assertEquals("secret", accounts.getPassword(ann));
        assertEquals("secret", service.getPassword(user, ann));

        accounts.setUserData(ann, "folder", "inbox");
        assertEquals("inbox", accounts.getUserData(ann, "folder"));
        // The extras Bundle given to addAccountExplicitly is kept as user data next to the value
        // set afterwards.
        assertEquals("imap.example.com", accounts.getUserData(ann, "server"));
        assertEquals("inbox", service.getUserData(user, ann, "folder"));

        assertTrue(accounts.setAccountVisibility(ann, "com.example.reader", AccountManager.VISIBILITY_VISIBLE));
        assertEquals(AccountManager.VISIBILITY_VISIBLE, accounts.getAccountVisibility(ann, "com.example.reader"));
        // An account with no entry for a package reports VISIBILITY_UNDEFINED, not a default of
        // visible or hidden.
        assertEquals(AccountManager.VISIBILITY_UNDEFINED, accounts.getAccountVisibility(held, "com.example.reader"));
        assertEquals(Collections.singletonMap("com.example.reader", AccountManager.VISIBILITY_VISIBLE),
                accounts.getPackagesAndVisibilityForAccount(ann));
        assertEquals(AccountManager.VISIBILITY_VISIBLE,
                (int) accounts.getAccountsAndVisibilityForPackage("com.example.reader", "com.example.mail").get(ann));

        assertTrue(accounts.removeAccountExplicitly(ann));
        assertArrayEquals(new Account[] {held}, accounts.getAccounts());
        assertNull(service.getPassword(user, ann));
        assertTrue(accounts.getPackagesAndVisibilityForAccount(ann).isEmpty());
    }

    /** A copy of the app installed for user 1 runs with user 1's accounts, which user 0 doesn't see. */
    @Test
    public void aSecondUsersCopyKeepsItsOwnAccounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        File apk = new File(app.getCacheDir(), "tiny-launcher.apk");
        // The APK resource is copied into the cache directory so it can be installed from a file
        // Uri.
        try (InputStream in = getClass().getResourceAsStream("/me/kang/virtual/stub/tiny-launcher.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Installed from its place twice: the second install is a copy for a new user, 1.
        InstallOptions options = InstallOptions.makeOptions(true, false, InstallOptions.UpdateStrategy.COMPARE_VERSION);
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk), options).isSuccess());
        assertTrue(VirtualBoxCore.installPackage(Uri.fromFile(apk), options).isSuccess());
        // Confirms that the second install produced a copy for user 1.
        assertTrue(AppManagerHelper.getService().isAppInstalledAsUser(1, "com.example.tiny"));
        FrameworkManagers.startStubProcess();
        // As the launch hook does in a stub process nobody bound: the engine binds it to user 1's copy.
        ActivityManagerCaller.INSTANCE.getService().restartProcess("com.example.tiny", "com.example.tiny", 1);

        Account ann = new Account("ann@example.com", "com.example.mail");
        // Because the process is now bound to user 1's copy, this add is stored under user 1
        // rather than the default user.
        assertTrue(AccountManager.get(app).addAccountExplicitly(ann, "secret", null));

        AccountService service = AccountServiceHolder.getService();
        assertArrayEquals(new Account[] {ann}, service.getAccounts(1, null));
        // User 0 holds no accounts, so the hosted add did not leak into it.
        assertEquals(0, service.getAccounts(0, null).length);
    }
}
