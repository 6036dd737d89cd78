/*
 * Handles removeAccount by forwarding the response callback, the account and the activity-launch
 * flag to the virtual account service under UserHandleHelper.myUserId(). The result of the removal
 * reaches the caller through the response callback.
 */
package account.hook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class RemoveAccount extends MethodHook {

    @Override
    public String getMethodName() {
        return "removeAccount";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        // Casting to Boolean unboxes args[2], so a null flag raises a NullPointerException before
        // forwarding, and that exception is not caught here.
        boolean expectActivityLaunch = (Boolean) args[2];
        try {
            AccountManagerImpl.INSTANCE.getService().removeAccount(UserHandleHelper.myUserId(), response,
                    account,expectActivityLaunch);
        } catch (RemoteException e) {
            // A failed call is printed and reported through the response, and 0 is still returned.
            e.printStackTrace();
            // A null response is skipped so the error report cannot itself throw a
            // NullPointerException.
            if (response != null) {
                try {
                    response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
                } catch (RemoteException ignored) {
                }
            }
        }
        return 0;
    }
}
