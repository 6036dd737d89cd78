/*
 * Forwards unregisterAccountListener's account types and package name to the virtual account
 * service. Like registration, it passes no user id. It returns 0 once the call succeeds.
 */
package account.hook;

import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;

/**
 * android.accounts.IAccountManager.unregisterAccountListener
 */
public final class UnregisterAccountListener extends MethodHook {

    @Override
    public String getMethodName() {
        return "unregisterAccountListener";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String[] accountTypes = (String[]) args[0];
        String packageName = (String) args[1];
        try {
            AccountManagerImpl.INSTANCE.getService().unregisterAccountListener(
                    accountTypes, packageName
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is thrown as the exception from AppGlobals.remoteFailure, so
            // reaching the 0 means the call succeeded.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
        return 0;
    }
}
