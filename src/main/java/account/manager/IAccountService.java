package account.manager;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/** The engine's account service ("account"): accounts per virtual user. Codes 1-10 in this order. */
public interface IAccountService extends IInterface {
    String DESCRIPTOR = "me.kang.virtual.x.server.IAccountManager";

    Account[] getAccounts(int userId, String type) throws RemoteException;

    boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException;

    String getPassword(int userId, Account account) throws RemoteException;

    void setPassword(int userId, Account account, String password) throws RemoteException;

    String getUserData(int userId, Account account, String key) throws RemoteException;

    void setUserData(int userId, Account account, String key, String value) throws RemoteException;

    String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException;

    void setAuthToken(int userId, Account account, String authTokenType, String authToken) throws RemoteException;

    void invalidateAuthToken(int userId, String accountType, String authToken) throws RemoteException;

    boolean removeAccountExplicitly(int userId, Account account) throws RemoteException;
}
