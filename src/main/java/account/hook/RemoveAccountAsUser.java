package account.hook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

/**
 * Handles removeAccountAsUser exactly like removeAccount: it calls the service's removeAccount
 * with UserHandleHelper.myUserId(). Only args[0] to args[2] are read, so no user argument from the
 * caller is used.
 */
public final class RemoveAccountAsUser extends MethodHook {

    @Override
    public String getMethodName() {
        return "removeAccountAsUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        // Casting to Boolean unboxes args[2], so a null value fails with a NullPointerException
        // before the service is called.
        boolean expectActivityLaunch = (Boolean) args[2];
        try {
            AccountManagerImpl.INSTANCE.getService().removeAccount(UserHandleHelper.myUserId(), response,
                    account,expectActivityLaunch);
        } catch (RemoteException e) {
            // A failed call is printed and reported to the response, and 0 is still returned.
            e.printStackTrace();
            try {
                // e.toString() is used as the message, so the report includes the exception class
                // name.
                response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.toString());
            } catch (RemoteException ignored) {
            }
        }

        return 0;
    }
}
