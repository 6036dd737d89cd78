package account.hook;

import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

/**
 * Maps addAccount onto the service's addAccount for the current virtual user. Arguments
 * after args[5] are not read.
 */
public final class AddAccount extends MethodHook {

    @Override
    public String getMethodName() {
        return "addAccount";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String accountType = (String) args[1];
        String authTokenType = (String) args[2];
        String[] features = (String[]) args[3];
        boolean expectActivityLaunch = (Boolean) args[4];
        // The options Bundle is passed on unchanged.
        Bundle options = (Bundle) args[5];
        try {
            AccountManagerImpl.INSTANCE.getService().addAccount(
                    UserHandleHelper.myUserId(),
                    response,
                    accountType,
                    authTokenType,
                    features,
                    expectActivityLaunch,
                    options);
        } catch (RemoteException e) {
            // The outcome reaches the caller through the response callback. A failed call is printed
            // and reported through the callback, and 0 is still returned.
            e.printStackTrace();
            try {
                response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
            } catch (RemoteException ignored) {
            }
        }
        return 0;
    }
}
