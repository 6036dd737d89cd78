/*
 * Forwards setUserData with the account, key and value from args[0] to args[2] to the virtual
 * account service for UserHandleHelper.myUserId().
 */
package account.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class SetUserData extends MethodHook {

    @Override
    public String getMethodName() {
        return "setUserData";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];
        String key=(String) args[1];
        String value=(String) args[2];

        try {
            AccountManagerImpl.INSTANCE.getService().setUserData(UserHandleHelper.myUserId(), account,key,value);
        } catch (RemoteException e) {
            // Unlike setPassword and setAuthToken, the exception is wrapped without printing its
            // stack trace first.
            throw new RuntimeException(e);
        }
        // A failed call throws; 0 is returned once the call succeeds.
        return 0;
    }
}
