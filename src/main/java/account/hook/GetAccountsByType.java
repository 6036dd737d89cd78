package account.hook;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;

public final class GetAccountsByType extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccountsByType";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        String accountType = (String) args[0];
        // Served the same way as GetAccounts: AccountManagerImpl answers for the current virtual
        // user, and no binder call is made.
        return AccountManagerImpl.INSTANCE.getAccountsForUser(accountType);
    }
}
