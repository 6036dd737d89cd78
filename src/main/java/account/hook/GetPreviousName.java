/*
 * Answers getPreviousName by asking the virtual account service for the previous name of the
 * account in args[0] under UserHandleHelper.myUserId(), and returns the service's value.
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

public final class GetPreviousName extends MethodHook {

    @Override
    public String getMethodName() {
        return "getPreviousName";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];

        try {
            return AccountManagerImpl.INSTANCE.getService().getPreviousName(UserHandleHelper.myUserId(), account);
        } catch (RemoteException e) {
            Handler handler = HandlerHolder.handler;
            // A RemoteException is rethrown through AppGlobals.remoteFailure rather than answered
            // with null.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
