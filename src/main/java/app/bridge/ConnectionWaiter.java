/*
 * A ConnectionListener that carries the ActivityManagerHolder and a ConditionVariable, a gate that
 * threads can block on until it is opened.
 */
package app.bridge;

import android.os.ConditionVariable;

import app.compat.ConnectionListener;

public final class ConnectionWaiter implements ConnectionListener {

    public final ConditionVariable ready;
    public final ActivityManagerHolder service;

    public ConnectionWaiter(ActivityManagerHolder amh, ConditionVariable conditionVariable) {
        service = amh;
        ready = conditionVariable;
    }
}
