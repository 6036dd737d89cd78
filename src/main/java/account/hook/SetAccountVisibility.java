/*
 * Handles setAccountVisibility by passing the account, package name and visibility value from
 * args[0] to args[2] to the virtual account service under UserHandleHelper.myUserId(). The
 * service's result is returned as is.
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
 * android.accounts.IAccountManager.setAccountVisibility
 */
public final class SetAccountVisibility extends MethodHook {

    @Override
    public String getMethodName() {
        return "setAccountVisibility";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account = (Account) args[0];
        String packageName = (String) args[1];
        // The (int) cast unboxes an Integer; a null or non-Integer value throws before anything is
        // forwarded.
        int visibility = (int) args[2];
        try {
            return AccountManagerImpl.INSTANCE.getService().setAccountVisibility(
                    UserHandleHelper.myUserId(), account, packageName, visibility
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is rethrown through AppGlobals.remoteFailure instead of returning
            // a default result.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
