/*
 * Forwards setAuthToken with the account, token type and token from args[0] to args[2] to the
 * virtual account service under the current user. It returns 0 since the call yields no value.
 */
package account.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class SetAuthToken extends MethodHook {

    @Override
    public String getMethodName() {
        return "setAuthToken";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];
        String type=(String) args[1];
        String auth=(String) args[2];

        try {
            AccountManagerImpl.INSTANCE.getService().setAuthToken(UserHandleHelper.myUserId(), account,type,auth);
        } catch (RemoteException e) {
            e.printStackTrace();
            // The RuntimeException wrapper is needed because invokeOriginal declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
        // A failed call is printed and passed on to the caller as an unchecked exception.
        return 0;
    }
}
