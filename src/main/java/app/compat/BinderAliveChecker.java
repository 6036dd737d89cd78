/*
 * Reports whether the binder behind an IInterface is alive, treating null as dead.
 */
package app.compat;

import android.os.IInterface;

public abstract class BinderAliveChecker {

    public static final boolean isBinderAlive2(IInterface binder) {
        if (binder == null) return false;
        return binder.asBinder().isBinderAlive();
    }

}
