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
import android.os.Bundle;
import app.client.core.VirtualCore;
import com.ld.cph.space.FreshProcess;
import com.ld.cph.space.MainSettingConfig;
import java.util.Collections;
import me.kang.virtual.core.XBinderProvider;
import me.kang.virtual.export.VirtualBoxCore;
import me.kang.virtual.os.UserHandleHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J56: a hosted app's AccountManager reads and writes the accounts its virtual user holds in the engine's account service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {FrameworkManagers.CachingServiceManager.class,
        FrameworkManagers.RealAccountManager.class})
public class AccountManagerHookTest {
    @Rule
    public FreshProcess freshProcess = new FreshProcess();

    @Test
    public void accountsComeFromTheEngineAccountServiceOfTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        VirtualBoxCore.doAttachBaseContext(app, null, new MainSettingConfig());
        Robolectric.setupContentProvider(XBinderProvider.class, "com.ld.spaceapp.prefix.virtual.service.XBinderProvider");
        FrameworkManagers.CachingServiceManager.installDeviceServiceManager();
        AccountService service = AccountServiceHolder.getService();
        int user = UserHandleHelper.myUserId();
        Account held = new Account("held@example.com", "com.example.mail");
        service.addAccountExplicitly(user, held, "pw", null);
        service.addAccountExplicitly(user + 1, new Account("other@example.com", "com.example.mail"), "pw", null);

        FrameworkManagers.startStubProcess();
        assertTrue(VirtualCore.getInstance().isPluginProcess() && VirtualCore.getInstance().getInitialized());
        AccountManager accounts = AccountManager.get(app);
        Account ann = new Account("ann@example.com", "com.example.mail");
        Bundle extras = new Bundle();
        extras.putString("server", "imap.example.com");

        assertTrue(accounts.addAccountExplicitly(ann, "secret", extras));
        assertFalse(accounts.addAccountExplicitly(ann, "again", null));
        assertArrayEquals(new Account[] {held, ann}, accounts.getAccounts());
        assertArrayEquals(new Account[] {held, ann}, accounts.getAccountsByType("com.example.mail"));
        assertEquals(0, accounts.getAccountsByType("com.example.chat").length);
        assertEquals("secret", accounts.getPassword(ann));
        assertEquals("secret", service.getPassword(user, ann));

        accounts.setUserData(ann, "folder", "inbox");
        assertEquals("inbox", accounts.getUserData(ann, "folder"));
        assertEquals("imap.example.com", accounts.getUserData(ann, "server"));
        assertEquals("inbox", service.getUserData(user, ann, "folder"));

        assertTrue(accounts.setAccountVisibility(ann, "com.example.reader", AccountManager.VISIBILITY_VISIBLE));
        assertEquals(AccountManager.VISIBILITY_VISIBLE, accounts.getAccountVisibility(ann, "com.example.reader"));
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
}
