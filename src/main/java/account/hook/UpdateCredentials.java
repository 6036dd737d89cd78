/*
 * Handles updateCredentials by forwarding the response callback, account, token type, launch flag
 * and options to the virtual account service under UserHandleHelper.myUserId(). The new
 * credentials, or an error, reach the caller through that callback, while the method itself
 * returns 0.
 */
package account.hook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class UpdateCredentials extends MethodHook {

    @Override
    public String getMethodName() {
        return "updateCredentials";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        String authTokenType = (String) args[2];
        // Casting to Boolean unboxes args[3], so a null flag raises a NullPointerException before
        // the service is called.
        boolean expectActivityLaunch = (Boolean) args[3];
        Bundle options = (Bundle) args[4];
        try {
            AccountManagerImpl.INSTANCE.getService().updateCredentials(
                    UserHandleHelper.myUserId(),
                    response,
                    account,
                    authTokenType,
                    expectActivityLaunch,
                    options
            );
        } catch (RemoteException e) {
            // A failed call is printed and reported through the response callback; 0 is still returned.
            e.printStackTrace();
            // A null response is skipped so that reporting the error cannot throw from inside the
            // catch block.
            if (response != null) {
                try {
                    // e.getMessage() is sent as the error text, which can be null when the
                    // exception has no message.
                    response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
                } catch (RemoteException ignored) {
                }
            }
        }
        return 0;
    }
}
