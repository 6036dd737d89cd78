/*
 * Turns each IAccountService method into a synchronous binder transaction on a remote IBinder,
 * then decodes the reply. There are two wire formats. Codes 1 to 10 go through call(), which
 * writes strings directly and each Parcelable as a presence flag followed by its fields. Codes 11
 * to 32 go through invoke(), which writes an argument count and then each argument as a tagged
 * Parcel value. Both formats begin with the interface token and the user id. Both rethrow any
 * exception the remote side recorded before reading a result.
 */
package account.manager;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/** Client side of the "account" service (codes of AccountService.onTransact). */
public final class AccountServiceProxy implements IAccountService {
    /**
     * The only binder the proxy talks to; asBinder returns it so the proxy can be handed on as a
     * binder itself.
     */
    private final IBinder remote;

    public AccountServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Writes the token, the user, then each arg (String, Account or Bundle; Parcelables flagged). */
    private Parcel call(int code, int userId, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token and then the user id form the header shared with invoke; only the argument
            // layout after them differs.
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            for (Object arg : args) {
                // A present Parcelable is written as the flag 1 followed by its fields, with write
                // flags 0.
                if (arg instanceof Parcelable) {
                    data.writeInt(1);
                    ((Parcelable) arg).writeToParcel(data, 0);
                } else if (arg == NULL_PARCELABLE) {
                    data.writeInt(0);
                } else {
                    // Any other argument is cast to String, so only Strings or null may reach this
                    // branch; a null is written as a null string.
                    data.writeString((String) arg);
                }
            }
            // Flags 0 make this a blocking two-way call that returns once the reply is filled.
            remote.transact(code, data, reply, 0);
            // Rethrows an exception the remote side wrote into the reply, so no result is read
            // after a failure.
            reply.readException();
            // The caller now owns the reply and must recycle it; the helpers do so in finally
            // blocks, and the void methods recycle it at once.
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // On failure the caller never receives the reply, so it is recycled here; data is
            // recycled in every case by the finally block.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    /**
     * An identity sentinel, compared with == in call(); no other code builds one.
     */
    private static final Object NULL_PARCELABLE = new Object();

    /**
     * Needed because a raw null fails the instanceof Parcelable test and would fall through to
     * writeString, sending a null string instead of the flag 0.
     */
    private static Object orNull(Parcelable value) {
        return value != null ? value : NULL_PARCELABLE;
    }

    private String callString(int code, int userId, Object... args) throws RemoteException {
        Parcel reply = call(code, userId, args);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    private boolean callBoolean(int code, int userId, Object... args) throws RemoteException {
        Parcel reply = call(code, userId, args);
        try {
            // Any nonzero int reads as true, for example 1 gives true and 0 gives false.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public Account[] getAccounts(int userId, String type) throws RemoteException {
        // Code 1 sends only the type string; the reply is a typed array rebuilt with the Account
        // creator.
        Parcel reply = call(1, userId, type);
        try {
            return reply.createTypedArray(Account.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException {
        // The account and extras pass through orNull so a null becomes the flag 0, while the
        // password stays a plain string.
        return callBoolean(2, userId, orNull(account), password, orNull(extras));
    }

    @Override
    public String getPassword(int userId, Account account) throws RemoteException {
        return callString(3, userId, orNull(account));
    }

    @Override
    public void setPassword(int userId, Account account, String password) throws RemoteException {
        // Nothing is read from the reply, so it is recycled as soon as the call returns.
        call(4, userId, orNull(account), password).recycle();
    }

    @Override
    public String getUserData(int userId, Account account, String key) throws RemoteException {
        return callString(5, userId, orNull(account), key);
    }

    @Override
    public void setUserData(int userId, Account account, String key, String value) throws RemoteException {
        call(6, userId, orNull(account), key, value).recycle();
    }

    @Override
    public String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException {
        return callString(7, userId, orNull(account), authTokenType);
    }

    @Override
    public void setAuthToken(int userId, Account account, String authTokenType, String authToken) throws RemoteException {
        call(8, userId, orNull(account), authTokenType, authToken).recycle();
    }

    @Override
    public void invalidateAuthToken(int userId, String accountType, String authToken) throws RemoteException {
        // Both arguments are strings, so neither needs orNull here.
        call(9, userId, accountType, authToken).recycle();
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) throws RemoteException {
        return callBoolean(10, userId, orNull(account));
    }

    /** Codes 11 and on: the user, the arg count, then each arg as a Parcel value (a response as its binder). */
    private Object invoke(int code, int userId, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            // The count goes ahead of the values; for example, addAccount sends 6 after the user
            // id.
            data.writeInt(args.length);
            // Interface arguments such as the response callback are sent as their binder.
            // Booleans, ints, string arrays, Bundles, Maps and Parcelables are written by
            // writeValue with their type tags.
            for (Object arg : args) data.writeValue(arg instanceof IInterface ? ((IInterface) arg).asBinder() : arg);
            remote.transact(code, data, reply, 0);
            reply.readException();
            // The single result value is read with this class's loader, which resolves Parcelable
            // classes; the void methods ignore it.
            return reply.readValue(AccountServiceProxy.class.getClassLoader());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    @Override
    public boolean addAccountExplicitlyWithVisibility(int userId, Account account, String password, Bundle extras, Map visibility) throws RemoteException {
        // Expects a Boolean in the reply; the cast then unboxes it.
        return (Boolean) invoke(11, userId, account, password, extras, visibility);
    }

    @Override
    public int getAccountVisibility(int userId, Account account, String packageName) throws RemoteException {
        return (Integer) invoke(12, userId, account, packageName);
    }

    @Override
    public Map getAccountsAndVisibilityForPackage(int userId, String packageName, String accountType) throws RemoteException {
        return (Map) invoke(13, userId, packageName, accountType);
    }

    @Override
    public Map getPackagesAndVisibilityForAccount(int userId, Account account) throws RemoteException {
        return (Map) invoke(14, userId, account);
    }

    @Override
    public boolean setAccountVisibility(int userId, Account account, String packageName, int visibility) throws RemoteException {
        // The int visibility is autoboxed and written by writeValue as an int value.
        return (Boolean) invoke(15, userId, account, packageName, visibility);
    }

    @Override
    public String getPreviousName(int userId, Account account) throws RemoteException {
        return (String) invoke(16, userId, account);
    }

    @Override
    public void registerAccountListener(String[] accountTypes, String packageName) throws RemoteException {
        // No user id is taken, so 0 is sent in the header, as in codes 18, 24 and 25.
        invoke(17, 0, accountTypes, packageName);
    }

    @Override
    public void unregisterAccountListener(String[] accountTypes, String packageName) throws RemoteException {
        invoke(18, 0, accountTypes, packageName);
    }

    @Override
    public void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType,
                           String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        // The argument order here must match the order in which the service reads values for code
        // 19.
        invoke(19, userId, response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
    }

    @Override
    public void updateCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                                  boolean expectActivityLaunch, Bundle options) throws RemoteException {
        invoke(20, userId, response, account, authTokenType, expectActivityLaunch, options);
    }

    @Override
    public void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException {
        invoke(21, userId, response, account, expectActivityLaunch);
    }

    @Override
    public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException {
        invoke(22, userId, response, account, features);
    }

    @Override
    public void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, String[] features) throws RemoteException {
        invoke(23, userId, response, accountType, features);
    }

    @Override
    public void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType,
                                       String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        // This method has no userId parameter, so the header carries 0.
        invoke(24, 0, response, accountType, authTokenType, requiredFeatures, expectActivityLaunch, options);
    }

    @Override
    public void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType,
                                              boolean expectActivityLaunch, Bundle options) throws RemoteException {
        invoke(25, 0, response, account, authTokenType, expectActivityLaunch, options);
    }

    @Override
    public void confirmCredentials(int userId, IAccountManagerResponse response, Account account, Bundle options,
                                   boolean expectActivityLaunch) throws RemoteException {
        invoke(26, userId, response, account, options, expectActivityLaunch);
    }

    @Override
    public void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException {
        invoke(27, userId, response, accountType, authTokenType);
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException {
        // For a parcelable array, readValue gives back a Parcelable[] and not an
        // AuthenticatorDescription[]. The elements are therefore copied into a typed array of the
        // same length, so 3 values give a result of length 3.
        Parcelable[] values = (Parcelable[]) invoke(28, userId);
        AuthenticatorDescription[] result = new AuthenticatorDescription[values.length];
        System.arraycopy(values, 0, result, 0, values.length);
        return result;
    }

    @Override
    public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                             boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException {
        invoke(29, userId, response, account, authTokenType, notifyOnAuthFailure, expectActivityLaunch, options);
    }

    @Override
    public void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) throws RemoteException {
        invoke(30, userId, response, account, newName);
    }

    @Override
    public void finishSession(int userId, IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch) throws RemoteException {
        invoke(31, userId, response, sessionBundle, expectActivityLaunch);
    }

    @Override
    public void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException {
        invoke(32, userId, response, accountType, expectActivityLaunch);
    }
}
