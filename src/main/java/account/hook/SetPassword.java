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
            // Stored under the current virtual user's id. The original binder method is not
            // called.
            AccountManagerImpl.INSTANCE.getService().setPassword(UserHandleHelper.myUserId(), account,password);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // A failed call is only printed, and 0 is returned either way.
        return 0;
    }
}
