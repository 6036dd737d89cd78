/*
 * Attaches the engine core, registers the account service holder's server object under "account"
 * in BinderCache, and drives it through an AccountServiceProxy built over the binder that
 * JobSchedulerHolderTest.fetch returns. Every call names its user id as the first argument.
 */
package account.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import app.binder.BinderCache;
import com.ld.cph.space.MainSettingConfig;
import java.util.Collections;
import job.service.JobSchedulerHolderTest;
import me.kang.virtual.export.VirtualBoxCore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An account added for virtual user 1 through the "account" binder is returned with its data, then removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountServiceTest {

    @Test
    public void addedAccountIsReturnedThenRemoved() throws Exception {
        // The engine is attached to the Robolectric application before any service object is
        // created or registered.
        VirtualBoxCore.doAttachBaseContext(RuntimeEnvironment.getApplication(), null, new MainSettingConfig());
        // The calls below go through the proxy over this registered binder rather than to the
        // service object directly.
        BinderCache.addService("account", AccountServiceHolder.getService());
        IAccountService accounts = new AccountServiceProxy(JobSchedulerHolderTest.fetch("account"));
        // The account type is the one the getAccounts filter below asks for.
        Account account = new Account("ann@example.com", "com.example.mail");
        Bundle extras = new Bundle();
        extras.putString("server", "imap.example.com");

        // The password and the extras' "server" entry are read back further down.
        assertTrue(accounts.addAccountExplicitly(1, account, "secret", extras));
        accounts.setAuthToken(1, account, "mail", "tok-1");
        assertArrayEquals(new Account[] {account}, accounts.getAccounts(1, "com.example.mail"));
        // Accounts are kept per user, so user 0 sees nothing of what user 1 added.
        assertEquals(0, accounts.getAccounts(0, null).length);
        assertEquals("secret", accounts.getPassword(1, account));
        assertEquals("imap.example.com", accounts.getUserData(1, account, "server"));
        // This returns the token stored by setAuthToken above under the same token type, "mail".
        assertEquals("tok-1", accounts.peekAuthToken(1, account, "mail"));
        // The later codes carry their args and answers as Parcel values.
        assertTrue(accounts.setAccountVisibility(1, account, "com.example.reader", AccountManager.VISIBILITY_NOT_VISIBLE));
        assertEquals(AccountManager.VISIBILITY_NOT_VISIBLE, accounts.getAccountVisibility(1, account, "com.example.reader"));
        // The package's map holds exactly the one account, with the visibility set just above.
        assertEquals(Collections.singletonMap(account, AccountManager.VISIBILITY_NOT_VISIBLE),
                accounts.getAccountsAndVisibilityForPackage(1, "com.example.reader", null));
        // The account was never renamed, so there is no previous name.
        assertNull(accounts.getPreviousName(1, account));

        assertTrue(accounts.removeAccountExplicitly(1, account));
        assertEquals(0, accounts.getAccounts(1, null).length);
        // After removal the password lookup gives null, not the old value.
        assertNull(accounts.getPassword(1, account));
    }
}
