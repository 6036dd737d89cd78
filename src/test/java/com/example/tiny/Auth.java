/*
 * Authenticator service of the hosted app. onBind wraps a new TinyAuthenticator and returns its
 * binder. Two public statics record what happened for a test to read: askedType holds the account
 * type of the last addAccount call, and unbound turns true once the service is unbound.
 */
package com.example.tiny;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/** The authenticator service of the hosted test app com.example.tiny (tiny-auth.apk), whose code is on the test class path. */
public class Auth extends Service {
    public static String askedType;
    public static boolean unbound;

    /** Adds the account it is asked for and names it. */
    static class TinyAuthenticator extends AbstractAccountAuthenticator {
        TinyAuthenticator(Context context) {
            super(context);
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // Records the asked type, then answers at once with the fixed account name "tina" and
            // the same type, without starting any activity.
            askedType = accountType;
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, "tina");
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
            return result;
        }

        /**
         * Every other operation answers null.
         */
        @Override public Bundle editProperties(AccountAuthenticatorResponse r, String t) { return null; }
        @Override public Bundle confirmCredentials(AccountAuthenticatorResponse r, Account a, Bundle o) { return null; }
        @Override public Bundle getAuthToken(AccountAuthenticatorResponse r, Account a, String t, Bundle o) { return null; }
        @Override public String getAuthTokenLabel(String t) { return null; }
        @Override public Bundle updateCredentials(AccountAuthenticatorResponse r, Account a, String t, Bundle o) { return null; }
        @Override public Bundle hasFeatures(AccountAuthenticatorResponse r, Account a, String[] f) { return null; }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TinyAuthenticator(this).getIBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        unbound = true;
        // Returning false means the system calls onBind again, not onRebind, on a later bind.
        return false;
    }
}
