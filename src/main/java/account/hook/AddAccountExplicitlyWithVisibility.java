/*
 * Handles addAccountExplicitlyWithVisibility by forwarding the account, password, extras and the
 * visibility map in args[3] to the virtual account service under UserHandleHelper.myUserId(). The
 * service's result is returned as is.
 */
package account.hook;

import android.accounts.Account;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.Map;

import account.manager.AccountManagerImpl;
import app.shortcut.HandlerHolder;
import hook.method.MethodHook;
import app.shortcut.AppGlobals;
import me.kang.virtual.os.UserHandleHelper;

/**
 * android.accounts.IAccountManager.addAccountExplicitlyWithVisibility
 */
public final class AddAccountExplicitlyWithVisibility extends MethodHook {

    @Override
    public String getMethodName() {
        return "addAccountExplicitlyWithVisibility";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account = (Account) args[0];
        String password = (String) args[1];
        Bundle extras = (Bundle) args[2];
        // The map is passed on as a raw Map, so its key and value types are not checked here.
        Map visibility = (Map) args[3];
        try {
            return AccountManagerImpl.INSTANCE.getService().addAccountExplicitlyWithVisibility(
                    UserHandleHelper.myUserId(), account, password, extras, visibility
            );
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException becomes the exception built by AppGlobals.remoteFailure and is
            // thrown rather than answered with a default result.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
