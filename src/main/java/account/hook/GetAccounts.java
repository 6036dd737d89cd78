/*
 * Answers getAccounts by passing the package name in args[0] to
 * AccountManagerImpl.INSTANCE.getAccountsForUser and returning its result; binderObject is not
 * called.
 */
package account.hook;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;

public final class GetAccounts extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccounts";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String packageName=(String) args[0];

        return AccountManagerImpl.INSTANCE.getAccountsForUser(packageName);
    }
}
