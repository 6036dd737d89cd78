package account.hook;

import java.lang.reflect.Method;

import account.manager.AccountManagerImpl;
import hook.method.MethodHook;

public final class GetAccountsForPackage extends MethodHook {

    @Override
    public String getMethodName() {
        return "getAccountsForPackage";
    }

    @Override
    public Object invokeOriginal(Object binderObject, Method method, Object[] args) {
        // Every type: args[0] names the package asked about, not an account type.
        String accountType = null;
        // Served the same way as GetAccounts: AccountManagerImpl answers for the current virtual
        // user, and no binder call is made.
        return AccountManagerImpl.INSTANCE.getAccountsForUser(accountType);
    }
}
