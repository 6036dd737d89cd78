/*
 * Handles getAccountsAsUser exactly as getAccounts does: args[0] is passed to
 * AccountManagerImpl.INSTANCE.getAccountsForUser, and any further arguments are not read.
 */
package account.hook;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;

public final class GetAccountsAsUser extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccountsAsUser";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String packageName=(String) args[0];

        return AccountManagerImpl.INSTANCE.getAccountsForUser(packageName);
    }
}
