/*
 * Handles startUpdateCredentialsSession by forwarding the response callback, account, token type,
 * launch flag and options to the virtual account service without a user id. The session result
 * goes to the caller through the response callback.
 */
package account.hook;

import android.accounts.Account;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;

public final class StartUpdateCredentialsSession extends MethodHook {

    @Override
    public String getMethodName() {
        return "startUpdateCredentialsSession";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        String authTokenType = (String) args[2];
        // Casting to Boolean unboxes args[3], so a null flag fails with a NullPointerException
        // before the call.
        boolean expectActivityLaunch = (Boolean) args[3];
        Bundle options = (Bundle) args[4];
        try {
            AccountManagerImpl.INSTANCE.getService().startUpdateCredentialsSession(response,
                    account,authTokenType,expectActivityLaunch,options);
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
        // 0 is only a placeholder; a failure throws through AppGlobals.remoteFailure rather than
        // being reported on response.
        return 0;
    }
}
