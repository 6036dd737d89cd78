package account.hook;

import android.accounts.AccountManager;
import android.accounts.IAccountManagerResponse;
import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class IPackageInstaller extends MethodHook {

    @Override
    public String getMethodName() {
        return "editProperties";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        IAccountManagerResponse response = (IAccountManagerResponse) args[0];
        String accountType = (String) args[1];
        boolean expectActivityLaunch = (Boolean) args[2];
        try {
            // Runs under the current virtual user's id. The outcome reaches the caller through the
            // response callback, not through the return value.
            AccountManagerImpl.INSTANCE.getService().editProperties(UserHandleHelper.myUserId(), response, accountType,
                    expectActivityLaunch);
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
