/*
 * Forwards setPassword with the account and new password from args[0] and args[1] to the virtual
 * account service under the current user, then returns 0.
 */
package account.hook;

import android.accounts.Account;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class SetPassword extends MethodHook {

    @Override
    public String getMethodName() {
        return "setPassword";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        Account account=(Account) args[0];
        String password=(String) args[1];

        try {
            AccountManagerImpl.INSTANCE.getService().setPassword(UserHandleHelper.myUserId(), account,password);
        } catch (RemoteException e) {
            e.printStackTrace();
            // Wrapping turns the checked RemoteException into an unchecked one, which
            // invokeOriginal's signature allows to be thrown.
            throw new RuntimeException(e);
        }
        // A failed call is printed and passed on to the caller as an unchecked exception.
        return 0;
    }
}
