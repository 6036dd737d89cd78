/*
 * Handles removeAccountExplicitly by asking the virtual account service to remove the account in
 * args[0] for the current user, and returns the service's result unchanged.
 */
package account.hook;

import android.accounts.Account;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;
import me.kang.virtual.os.UserHandleHelper;

public final class RemoveAccountExplicitly extends MethodHook {

    @Override
    public String getMethodName() {
        return "removeAccountExplicitly";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];

        try {
            return AccountManagerImpl.INSTANCE.getService().removeAccountExplicitly(UserHandleHelper.myUserId(), account);
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is thrown as the exception from AppGlobals.remoteFailure, so a
            // failure is not reported as a false result.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
