/*
 * Handles addAccountExplicitly by passing the account, password and extras from args[0] to args[2]
 * to the virtual account service for the current user, and returns that service's result
 * unchanged.
 */
package account.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;
import me.kang.virtual.os.UserHandleHelper;

public final class AddAccountExplicitly extends MethodHook {

    @Override
    public String getMethodName() {
        return "addAccountExplicitly";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];
        String password=(String) args[1];
        Bundle extras=(Bundle) args[2];

        try {
            return AccountManagerImpl.INSTANCE.getService().addAccountExplicitly(
                    UserHandleHelper.myUserId(), account, password, extras);
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is converted by AppGlobals.remoteFailure into the exception thrown
            // to the caller, so no fallback value is returned on failure.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
