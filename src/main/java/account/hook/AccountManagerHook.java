/*
 * Redirects the "account" binder service to a proxy whose calls are handled by the MethodHook
 * subclasses in this package. The constructor names the service and the stub's asInterface.
 * onHooksReady adds one hook object per IAccountManager method name to the shared registry.
 * reinstall then points the host's AccountManager at registry.proxy. Most hooks shown here do not
 * pass the call to binderObject. They forward it to the service from AccountManagerImpl.INSTANCE,
 * usually with UserHandleHelper.myUserId() as the user. Failures are either thrown or reported
 * through an IAccountManagerResponse callback.
 */
package account.hook;

import android.accounts.AccountManager;
import android.content.Context;

import boxenv.XReflect;

import binder.hook.BinderServiceHook;
import app.compat.SdkVersion;
import mirror.android.accounts.IAccountManager;

/**
 * android.accounts.IAccountManager系列方法hook
 */
public final class AccountManagerHook extends BinderServiceHook {
    /**
     * Holds 0, the value that many hooks in this package return when the forwarded call's result
     * goes through a callback or is not passed back.
     */
    public final static int DEFAULT_RESULT = 0;

    public AccountManagerHook() {
        // "account" is the value of Context.ACCOUNT_SERVICE, so this is the same service whose
        // AccountManager reinstall later rewires.
        super(IAccountManager.Stub.asInterface, "account");
    }

    @Override
    public void onHooksReady() {
        // Each hook object reports through getMethodName which IAccountManager method it handles,
        // so the order of these calls does not decide which hook serves which method.
        registry.addHook(new GetPassword());
        registry.addHook(new GetUserData());
        registry.addHook(new GetAuthenticatorTypes());
        registry.addHook(new GetAccounts());
        registry.addHook(new GetAccountsForPackage());
        registry.addHook(new GetAccountsByTypeForPackage());
        registry.addHook(new GetAccountsByType());
        registry.addHook(new GetAccountsAsUser());
        registry.addHook(new HasFeatures());
        registry.addHook(new GetAccountsByFeatures());
        registry.addHook(new AddAccountExplicitly());
        registry.addHook(new RemoveAccount());
        registry.addHook(new RemoveAccountAsUser());
        registry.addHook(new RemoveAccountExplicitly());
        registry.addHook(new GetAccountsByTypeAsUser());
        registry.addHook(new InvalidateAuthToken());
        registry.addHook(new PeekAuthToken());
        registry.addHook(new SetAuthToken());
        registry.addHook(new SetPassword());
        registry.addHook(new GetAuthTokenLabel());
        registry.addHook(new SetUserData());
        registry.addHook(new UpdateAppPermission());
        registry.addHook(new GetAccountRemovability());
        registry.addHook(new IPackageInstaller());
        registry.addHook(new AddAccountAsUser());
        registry.addHook(new UpdateCredentials());
        registry.addHook(new GetAuthToken());
        registry.addHook(new GetAccountsByFeaturesAsUser());
        registry.addHook(new AddAccount());
        registry.addHook(new ConfirmCredentials());
        registry.addHook(new CopyAccountToPackage());
        registry.addHook(new GetSharedAccountsAsUser());
        registry.addHook(new FinishSession());
        registry.addHook(new GetAuthTokenLabelAsUser());
        registry.addHook(new GetPreviousName());
        registry.addHook(new HasFeaturesAsUser());
        // These hooks are registered only when SdkVersion.isAtLeastO() reports Android O or later;
        // on older releases calls to these method names are not handled here.
        if (SdkVersion.isAtLeastO()) {
            registry.addHook(new RenameAccount());
            registry.addHook(new GetAccountVisibility());
            registry.addHook(new AddAccountExplicitlyWithVisibility());
            registry.addHook(new GetAccountsAndVisibilityForPackage());
            registry.addHook(new GetPackagesAndVisibilityForAccount());
            registry.addHook(new SetAccountVisibility());
            registry.addHook(new StartAddAccountSession());
            registry.addHook(new StartUpdateCredentialsSession());
            registry.addHook(new RegisterAccountListener());
            registry.addHook(new UnregisterAccountListener());
        }

    }

    @Override
    public void reinstall() {
        // The base reinstall runs first; the field write below then reads registry.proxy.
        super.reinstall();
        // Point the host AccountManager at the proxied service
        try {
            // mService is a private field, so it is replaced by reflection; later calls made
            // through this AccountManager instance then go to registry.proxy instead of the
            // earlier binder interface.
            AccountManager accountManager = (AccountManager) getHostContext().getSystemService(Context.ACCOUNT_SERVICE);
            XReflect.on(accountManager).set("mService", registry.proxy);
        } catch (Throwable e) {
            // Any Throwable from the lookup or the reflective write is printed and swallowed, so
            // reinstall never throws from this step.
            e.printStackTrace();
        }
    }
}
