/*
 * Replaces the getAuthenticatorTypes binder call: the answer comes synchronously from
 * AccountManagerImpl's service for the current virtual user, and binderObject and args are never
 * read.
 */
package account.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import app.shortcut.AppGlobals;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class GetAuthenticatorTypes extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAuthenticatorTypes";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        try {
            // The authenticators the virtual apps declare, not the device's.
            return AccountManagerImpl.INSTANCE.getService().getAuthenticatorTypes(UserHandleHelper.myUserId());
        } catch (RemoteException e) {
            // There is no response callback to report a failure to, so the throwable that
            // remoteFailure builds is thrown to the caller instead.
            throw AppGlobals.remoteFailure(e, "transact remote server failed", e);
        }
    }
}
