/*
 * Handles startAddAccountSession by forwarding the response callback, account type, token type,
 * features, launch flag and options to the virtual account service. Unlike most hooks here, it
 * passes no user id, and the outcome arrives through the response callback.
 */
package account.hook;

import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;

public final class StartAddAccountSession extends MethodHook {

    @Override
    public String getMethodName() {
        return "startAddAccountSession";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String accountType = (String) args[1];
        String authTokenType = (String) args[2];
        String[] features = (String[]) args[3];
        // Casting to Boolean unboxes args[4], so a null flag throws a NullPointerException before
        // forwarding.
        boolean expectActivityLaunch = (Boolean) args[4];
        Bundle options = (Bundle) args[5];
        try {
            AccountManagerImpl.INSTANCE.getService().startAddAccountSession(response,accountType,authTokenType,
                    features,expectActivityLaunch,options);
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
        // 0 is a placeholder return; a failed call throws through AppGlobals.remoteFailure instead
        // of reporting on response.
        return 0;
    }
}
