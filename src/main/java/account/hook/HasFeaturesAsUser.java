package account.hook;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class HasFeaturesAsUser extends MethodHook {

    @Override
    public String getMethodName() {
        return "hasFeaturesAsUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        Account account = (Account) args[1];
        String[] features = (String[]) args[2];
        try {
            // The answer is delivered through the response callback under the current virtual
            // user's id. The 0 that is returned carries no result.
            AccountManagerImpl.INSTANCE.getService().hasFeatures(UserHandleHelper.myUserId(), response,
                    account,features);
        } catch (RemoteException e) {
            // A failed call is printed and reported to the caller through the response callback.
            e.printStackTrace();
            try {
                response.onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, e.getMessage());
            } catch (RemoteException ignored) {
            }
        }
        return 0;
    }
}
