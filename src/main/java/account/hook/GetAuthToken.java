package account.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class GetAuthToken extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAuthToken";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        String authTokenType = (String) args[2];
        boolean notifyOnAuthFailure = (Boolean) args[3];
        boolean expectActivityLaunch = (Boolean) args[4];
        Bundle options = (Bundle) args[5];
        try {
            // Runs under the current virtual user's id. The outcome reaches the caller through the
            // response callback, not through the return value.
            AccountManagerImpl.INSTANCE.getService().getAuthToken(UserHandleHelper.myUserId(), response, account,
                    authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
        } catch (RemoteException e) {
            // A failed call is printed and reported to the caller through the response callback.
            e.printStackTrace();
            try {
                response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
            } catch (RemoteException ignored) {
            }
        }
        return 0;
    }
}
