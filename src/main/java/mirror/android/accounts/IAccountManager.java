/*
 * Mirrors the account manager's binder interface so that a raw service IBinder can be turned into
 * its proxy through Stub.asInterface. Both fields resolve when the class loads. asInterface is
 * null if the Stub class or its method cannot be found.
 */
package mirror.android.accounts;

import android.os.IBinder;
import android.os.IInterface;

import mirror.RefClass;
import mirror.RefStaticMethod;

/** android.accounts.IAccountManager: its Stub's asInterface. */
public final class IAccountManager {
    private IAccountManager() {
    }

    public static final class Stub {
        public static final Class<?> Class = RefClass.load("android.accounts.IAccountManager$Stub");
        public static final RefStaticMethod<IInterface> asInterface = RefClass.staticMethod(Class, "asInterface", IBinder.class);

        private Stub() {
        }
    }
}
