/*
 * Answers getUserData by asking the virtual account service for the value stored under the key in
 * args[1] for the account in args[0], for the current user, and returns it.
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

public final class GetUserData extends MethodHook {

    @Override
    public String getMethodName() {
        return "getUserData";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];
        String key=(String) args[1];

        try {
            return AccountManagerImpl.INSTANCE.getService().getUserData(UserHandleHelper.myUserId(), account,key);
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException becomes the exception from AppGlobals.remoteFailure and is thrown,
            // so a failed lookup is not mistaken for a missing value.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
