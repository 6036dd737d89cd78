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

public final class ConfirmCredentials extends MethodHook {

    @Override
    public String getMethodName() {
        return "confirmCredentialsAsUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        Bundle options = (Bundle) args[2];
        boolean expectActivityLaunch = (Boolean) args[3];
        try {
            // Runs under the current virtual user's id. The outcome reaches the caller through the
            // response callback, not through the return value.
            AccountManagerImpl.INSTANCE.getService().confirmCredentials(UserHandleHelper.myUserId(), response, account,
                    options, expectActivityLaunch);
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
