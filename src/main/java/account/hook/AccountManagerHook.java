package account.hook;

import android.accounts.AccountManager;
import android.content.Context;

import boxenv.XReflect;

import binder.hook.BinderHook;
import binder.hook.BinderServiceHook;
import app.compat.SdkVersion;
import mirror.android.accounts.IAccountManager;

/**
 * android.accounts.IAccountManager系列方法hook
 */
public final class AccountManagerHook extends BinderServiceHook {
    public final static int DEFAULT_RESULT = 0;

    public AccountManagerHook() {
        // "account" equals Context.ACCOUNT_SERVICE, the same name reinstall() uses to fetch the
        // host AccountManager.
        super(IAccountManager.Stub.asInterface, "account");
    }

    @Override
    public void onHooksReady() {
        // Each hook takes over the IAccountManager method whose name its getMethodName() returns.
        // A method left off this list is not handled by any hook here.
        registry.add(new GetPassword());
        registry.add(new GetUserData());
        registry.add(new GetAuthenticatorTypes());
        registry.add(new GetAccounts());
        registry.add(new GetAccountsForPackage());
        registry.add(new GetAccountsByTypeForPackage());
        registry.add(new GetAccountsByType());
        registry.add(new GetAccountsAsUser());
        registry.add(new HasFeatures());
        registry.add(new GetAccountsByFeatures());
        registry.add(new AddAccountExplicitly());
        registry.add(new RemoveAccount());
        registry.add(new RemoveAccountAsUser());
        registry.add(new RemoveAccountExplicitly());
        registry.add(new GetAccountsByTypeAsUser());
        registry.add(new InvalidateAuthToken());
        registry.add(new PeekAuthToken());
        registry.add(new SetAuthToken());
        registry.add(new SetPassword());
        registry.add(new GetAuthTokenLabel());
        registry.add(new SetUserData());
        registry.add(new UpdateAppPermission());
        registry.add(new GetAccountRemovability());
        registry.add(new IPackageInstaller());
        registry.add(new AddAccountAsUser());
        registry.add(new UpdateCredentials());
        registry.add(new GetAuthToken());
        registry.add(new GetAccountsByFeaturesAsUser());
        registry.add(new AddAccount());
        registry.add(new ConfirmCredentials());
        registry.add(new CopyAccountToPackage());
        registry.add(new GetSharedAccountsAsUser());
        registry.add(new FinishSession());
        registry.add(new GetAuthTokenLabelAsUser());
        registry.add(new GetPreviousName());
        registry.add(new HasFeaturesAsUser());
        // The visibility, session and listener hooks are registered only on Android O and later.
        // Below O, calls to those methods get no hook from this class.
        if (SdkVersion.isAtLeastO()) {
            registry.add(new RenameAccount());
            registry.add(new GetAccountVisibility());
            registry.add(new AddAccountExplicitlyWithVisibility());
            registry.add(new GetAccountsAndVisibilityForPackage());
            registry.add(new GetPackagesAndVisibilityForAccount());
            registry.add(new SetAccountVisibility());
            registry.add(new StartAddAccountSession());
            registry.add(new StartUpdateCredentialsSession());
            registry.add(new RegisterAccountListener());
            registry.add(new UnregisterAccountListener());
        }

    }

    @Override
    public void reinstall() {
        // super.reinstall() runs first, so the proxy read below belongs to this install.
        super.reinstall();
        // Point the host AccountManager at the proxied service
        try {
            AccountManager accountManager = (AccountManager) getHostContext().getSystemService(Context.ACCOUNT_SERVICE);
            // AccountManager holds its IAccountManager in mService. Without this write, an
            // AccountManager the host created earlier would keep calling the binder it already
            // had. If the write fails, the error is only printed and the binder hook from
            // super.reinstall() stays in place.
            XReflect.on(accountManager).set("mService", ((BinderHook) registry).proxy);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
