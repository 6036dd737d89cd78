/*
 * Forwards invalidateAuthToken with the account type and token from args[0] and args[1] to the
 * virtual account service under the current user. It returns 0 because the call produces no value.
 */
package account.hook;

import android.os.RemoteException;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;
import me.kang.virtual.os.UserHandleHelper;

public final class InvalidateAuthToken extends MethodHook {

    @Override
    public String getMethodName() {
        return "invalidateAuthToken";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String accountType = (String) args[0];
        String authToken = (String) args[1];
        try {
            AccountManagerImpl.INSTANCE.getService().invalidateAuthToken(
                    UserHandleHelper.myUserId(),
                    accountType,
                    authToken);
        } catch (RemoteException e) {
            e.printStackTrace();
            // Wrapping is needed because invokeOriginal declares no checked exceptions, so a
            // RemoteException cannot be thrown as it is.
            throw new RuntimeException(e);
        }
        // A failed call is printed and passed on to the caller as an unchecked exception.
        return 0;
    }
}
