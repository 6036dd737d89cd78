/*
 * Answers getAccountVisibility from the virtual account service. The account in args[0] and the
 * package name in args[1] are passed with UserHandleHelper.myUserId(), and the service's value is
 * returned to the caller.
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

/**
 * android.accounts.IAccountManager.getAccountVisibility
 */
public final class GetAccountVisibility extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccountVisibility";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account = (Account) args[0];
        String packageName = (String) args[1];
        try {
            return AccountManagerImpl.INSTANCE.getService().getAccountVisibility(
                    UserHandleHelper.myUserId(), account, packageName
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // On a RemoteException the caller gets the exception from AppGlobals.remoteFailure,
            // never a default visibility value.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
