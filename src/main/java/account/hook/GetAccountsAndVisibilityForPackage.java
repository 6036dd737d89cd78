/*
 * Answers getAccountsAndVisibilityForPackage by passing the package name and account type from
 * args[0] and args[1] to the virtual account service with the current user id. The service's
 * result is returned unchanged.
 */
package account.hook;

import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;
import me.kang.virtual.os.UserHandleHelper;

/**
 * android.accounts.IAccountManager.getAccountsAndVisibilityForPackage
 */
public final class GetAccountsAndVisibilityForPackage extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccountsAndVisibilityForPackage";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String packageName = (String) args[0];
        String accountType = (String) args[1];
        try {
            return AccountManagerImpl.INSTANCE.getService().getAccountsAndVisibilityForPackage(
                    UserHandleHelper.myUserId(), packageName, accountType
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is rethrown as the exception from AppGlobals.remoteFailure, so no
            // empty result is returned on failure.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
