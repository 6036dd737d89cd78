/*
 * Runs one authenticator request as a callback object. bind() asks the activity manager to bind
 * the authenticator's service for userId. The connection's connected() then turns the binder into
 * an authenticator and calls the subclass's callService(). The authenticator answers through
 * onResult or onError on this same object. The caller's response is the only state these paths
 * share, and getResponse() hands it out at most once, unbinding the service and clearing
 * authenticator as it does. A failed bind, a null binder or a RemoteException from callService
 * each end in onError with ERROR_CODE_REMOTE_EXCEPTION, which reaches the caller if the response
 * is still held.
 */
package account.manager;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.IAccountManagerResponse;
import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;

import app.bridge.ActivityManagerHolder;

/**
 * One request of a caller to an account authenticator of a virtual app: binds the authenticator's
 * service for the user, calls callService() once it is connected, and hands the authenticator's
 * answer to the caller's response (which is dropped, and the service unbound, once answered).
 */
public abstract class AccountSession extends IAccountAuthenticatorResponse.Stub {
    public final AccountService accountService;
    public final int userId;
    public final AuthenticatorInfo authenticatorInfo;
    public final boolean expectActivityLaunch;
    public final boolean stripAuthTokenFromResult;
    public final String accountName;
    public final boolean authDetailsRequired;
    public final boolean updateLastAuthenticatedTime;
    /**
     * Taken from elapsedRealtime, not wall-clock time, so the now given to toDebugString must come
     * from the same clock.
     */
    public final long creationTime = SystemClock.elapsedRealtime();
    /**
     * Set when the service connects and cleared by getResponse. Subclasses use it from
     * callService, and toDebugString reports connected from whether it is non-null.
     */
    public IAccountAuthenticator authenticator;
    /**
     * Not final because getResponse nulls it. After that, a second answer from the authenticator,
     * or an error after a result, no longer reaches the caller.
     */
    private IAccountManagerResponse response;

    /**
     * The same instance is passed to bindService and to unbindService, so the unbind matches this
     * session's binding.
     */
    private final IServiceConnection connection = new IServiceConnection.Stub() {
        @Override
        public void connected(ComponentName name, IBinder service, boolean dead) {
            // A null binder is reported as an error rather than leaving the session waiting with
            // no authenticator to call.
            if (service == null) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "disconnected");
                return;
            }
            // Must be assigned before callService runs, since callService talks to it.
            authenticator = IAccountAuthenticator.Stub.asInterface(service);
            try {
                callService();
            } catch (RemoteException e) {
                onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
            }
        }
    };

    public AccountSession(AccountService accountService, IAccountManagerResponse response, int userId,
                          AuthenticatorInfo info, boolean expectActivityLaunch, boolean stripAuthTokenFromResult,
                          String accountName, boolean authDetailsRequired, boolean updateLastAuthenticatedTime) {
        this.accountService = accountService;
        this.response = response;
        this.userId = userId;
        this.authenticatorInfo = info;
        this.expectActivityLaunch = expectActivityLaunch;
        this.stripAuthTokenFromResult = stripAuthTokenFromResult;
        this.accountName = accountName;
        this.authDetailsRequired = authDetailsRequired;
        this.updateLastAuthenticatedTime = updateLastAuthenticatedTime;
    }

    /** Asks the authenticator, once bound. */
    public abstract void callService() throws RemoteException;

    /** Binds the authenticator's service (AccountManager.ACTION_AUTHENTICATOR_INTENT) of the user. */
    public void bind() {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT);
        intent.setComponent(new ComponentName(authenticatorInfo.serviceInfo.packageName, authenticatorInfo.serviceInfo.name));
        // A return of 0 from bindService counts as failure. The session then closes at once
        // through onError, which also calls unbindService on the connection.
        if (ActivityManagerHolder.get().bindService(intent, connection, Context.BIND_AUTO_CREATE, userId) == 0) {
            onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "bind failure");
        }
    }

    /** The caller's response, once: the session is closed and the authenticator unbound. */
    public IAccountManagerResponse getResponse() {
        // Copying to a local and then clearing the field makes every later call return null, so
        // the response is delivered once. For example, an onError arriving after onResult finds
        // null and sends nothing.
        IAccountManagerResponse current = response;
        if (current == null) return null;
        response = null;
        // The binding lives only as long as the caller is waiting; once the response is taken, the
        // authenticator is not needed.
        ActivityManagerHolder.get().unbindService(connection);
        authenticator = null;
        return current;
    }

    @Override
    public void onResult(Bundle result) {
        // A result that asks the caller to start an activity keeps the session open for the
        // activity's own answer.
        IAccountManagerResponse current = expectActivityLaunch && result != null
                && result.containsKey(AccountManager.KEY_INTENT) ? response : getResponse();
        // Null here means the session already answered, so this result is dropped.
        if (current == null) return;
        try {
            // A null bundle is turned into ERROR_CODE_INVALID_RESPONSE for the caller. With a null
            // bundle the condition above always takes getResponse(), so the session is closed here
            // too.
            if (result == null) {
                current.onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle returned");
            } else {
                // The token under KEY_AUTHTOKEN is removed from the bundle in place before it is
                // passed on, so the caller never receives it.
                if (stripAuthTokenFromResult) result.remove(AccountManager.KEY_AUTHTOKEN);
                current.onResult(result);
            }
        } catch (RemoteException e) {
            // A failure to reach the caller is only logged. Unless the result carried an intent,
            // the session is already closed by then.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing, so the session keeps its response and binding until a result or an error
     * arrives.
     */
    @Override
    public void onRequestContinued() {
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        // Unlike onResult, an error closes the session even when an activity launch is expected.
        IAccountManagerResponse current = getResponse();
        if (current == null) return;
        try {
            current.onError(errorCode, errorMessage);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lifetime is printed in seconds. For example, now - creationTime = 2500 ms prints 2.5.
     */
    public String toDebugString(long now) {
        return "Session: expectLaunch " + expectActivityLaunch
                + ", connected " + (authenticator != null)
                + ", lifetime " + ((now - creationTime) / 1000.0);
    }
}
