package account.hook;

import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class GetAccountsByFeaturesAsUser extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccountsByFeaturesAsUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String accountType = (String) args[1];
        String[] features = (String[]) args[2];
        try {
            // Accounts are matched within the current virtual user's store. The list reaches the
            // caller through the response callback, not through the return value.
            AccountManagerImpl.INSTANCE.getService().getAccountsByFeatures(UserHandleHelper.myUserId(), response,
                    accountType,features);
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
