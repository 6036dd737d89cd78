package account.manager;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/** Client side of the "account" service (codes of AccountService.onTransact). */
public final class AccountServiceProxy implements IAccountService {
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
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            for (Object arg : args) {
                if (arg instanceof Parcelable) {
                    data.writeInt(1);
                    ((Parcelable) arg).writeToParcel(data, 0);
                } else if (arg == NULL_PARCELABLE) {
                    data.writeInt(0);
                } else {
                    data.writeString((String) arg);
                }
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private static final Object NULL_PARCELABLE = new Object();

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
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public Account[] getAccounts(int userId, String type) throws RemoteException {
        Parcel reply = call(1, userId, type);
        try {
            return reply.createTypedArray(Account.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException {
        return callBoolean(2, userId, orNull(account), password, orNull(extras));
    }

    @Override
    public String getPassword(int userId, Account account) throws RemoteException {
        return callString(3, userId, orNull(account));
    }

    @Override
    public void setPassword(int userId, Account account, String password) throws RemoteException {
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
        call(9, userId, accountType, authToken).recycle();
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) throws RemoteException {
        return callBoolean(10, userId, orNull(account));
    }
}
