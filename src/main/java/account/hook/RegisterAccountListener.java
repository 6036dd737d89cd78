/*
 * Forwards registerAccountListener's account types and package name to the virtual account
 * service. Unlike most hooks here, it passes no user id. It returns 0 once the call succeeds.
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
 * android.accounts.IAccountManager.registerAccountListener
 */
public final class RegisterAccountListener extends MethodHook {

    @Override
    public String getMethodName() {
        return "registerAccountListener";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String[] accountTypes = (String[]) args[0];
        String packageName = (String) args[1];
        try {
            AccountManagerImpl.INSTANCE.getService().registerAccountListener(
                    accountTypes, packageName
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is thrown as the exception built by AppGlobals.remoteFailure, so
            // the 0 is reached only when registration went through.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
        return 0;
    }
}
