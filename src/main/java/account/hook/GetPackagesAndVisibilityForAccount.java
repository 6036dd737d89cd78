/*
 * Answers getPackagesAndVisibilityForAccount by passing the account in args[0] and the current
 * user id to the virtual account service. The service's result is returned unchanged.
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
 * android.accounts.IAccountManager.getPackagesAndVisibilityForAccount
 */
public final class GetPackagesAndVisibilityForAccount extends MethodHook {

    @Override
    public String getMethodName() {
        return "getPackagesAndVisibilityForAccount";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account = (Account) args[0];
        try {
            return AccountManagerImpl.INSTANCE.getService().getPackagesAndVisibilityForAccount(
                    UserHandleHelper.myUserId(), account
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is turned into the exception from AppGlobals.remoteFailure and
            // thrown, so the caller never gets an empty result in its place.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
