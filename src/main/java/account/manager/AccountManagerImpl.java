package account.manager;

import android.accounts.Account;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.compat.BinderAliveChecker;
import app.shortcut.AppGlobals;
import me.kang.virtual.os.UserHandleHelper;
import servicemanager.ServiceManager2;

/**
 * Process-wide cache of the engine's "account" service, looked up again whenever the cached binder
 * is missing or dead.
 */
public final class AccountManagerImpl {
    public IAccountService service;
    public static final AccountManagerImpl INSTANCE = new AccountManagerImpl();

    public final IAccountService getService() {
        IAccountService current = service;
        if (current == null || !BinderAliveChecker.isBinderAlive2(current)) {
            synchronized (this) {
                IBinder binder = ServiceManager2.getService("account");
                if (binder == null) {
                    service = null;
                } else {
                    // A same-process binder is used directly; a remote one is wrapped in the proxy.
                    IInterface local = binder.queryLocalInterface(IAccountService.DESCRIPTOR);
                    service = local instanceof IAccountService ? (IAccountService) local : new AccountServiceProxy(binder);
                }
            }
        }
        return service;
    }

    /** The current virtual user's accounts of the type (all types for null). */
    public final Account[] getAccountsForUser(String type) {
        try {
            return getService().getAccounts(UserHandleHelper.myUserId(), type);
        } catch (RemoteException e) {
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
