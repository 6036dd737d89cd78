/*
 * Declares the client side of the account service's Binder interface, where each method is one
 * transaction numbered by its place in the declaration. Methods with a return value answer within
 * the call. Each method that takes an IAccountManagerResponse returns void and delivers its
 * outcome later through that response, the kind of response AccountSession answers.
 */
package account.manager;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/** The engine's account service ("account"): accounts per virtual user. Codes 1-32 in this order. */
public interface IAccountService extends IInterface {
    /**
     * Written as the interface token of each transaction, and the serving stub checks it, so
     * client and server must use the same string.
     */
    String DESCRIPTOR = "me.kang.virtual.x.server.IAccountManager";

    /**
     * Code 1. userId selects the virtual user whose accounts are read, and type narrows them to
     * one account type.
     */
    Account[] getAccounts(int userId, String type) throws RemoteException;

    /**
     * Code 2. The boolean result comes back within the call, with no response object involved.
     */
    boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) throws RemoteException;

    String getPassword(int userId, Account account) throws RemoteException;

    void setPassword(int userId, Account account, String password) throws RemoteException;

    String getUserData(int userId, Account account, String key) throws RemoteException;

    void setUserData(int userId, Account account, String key, String value) throws RemoteException;

    /**
     * Code 7. The token is returned directly, whereas getAuthToken (code 29) reports through a
     * response.
     */
    String peekAuthToken(int userId, Account account, String authTokenType) throws RemoteException;

    void setAuthToken(int userId, Account account, String authTokenType, String authToken) throws RemoteException;

    /**
     * Code 9. The token is identified by account type and token string, not by an Account.
     */
    void invalidateAuthToken(int userId, String accountType, String authToken) throws RemoteException;

    boolean removeAccountExplicitly(int userId, Account account) throws RemoteException;

    /**
     * Code 11. Takes the same arguments as code 2 plus an untyped Map.
     */
    boolean addAccountExplicitlyWithVisibility(int userId, Account account, String password, Bundle extras, Map visibility) throws RemoteException;

    int getAccountVisibility(int userId, Account account, String packageName) throws RemoteException;

    /**
     * Code 13. Looks up by package and account type, whereas code 14 looks up by one account; both
     * return untyped Maps.
     */
    Map getAccountsAndVisibilityForPackage(int userId, String packageName, String accountType) throws RemoteException;

    Map getPackagesAndVisibilityForAccount(int userId, Account account) throws RemoteException;

    boolean setAccountVisibility(int userId, Account account, String packageName, int visibility) throws RemoteException;

    String getPreviousName(int userId, Account account) throws RemoteException;

    /**
     * Code 17. Takes no userId, unlike most methods here; the listener is given by package name
     * and account types.
     */
    void registerAccountListener(String[] accountTypes, String packageName) throws RemoteException;

    void unregisterAccountListener(String[] accountTypes, String packageName) throws RemoteException;

    /**
     * Code 19, the first response-based method. The void return means success or error arrives on
     * response.
     */
    void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType,
                    String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void updateCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                           boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectActivityLaunch) throws RemoteException;

    void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) throws RemoteException;

    void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, String[] features) throws RemoteException;

    /**
     * Code 24. One of the two response-based methods that take no userId; code 25 is the other.
     */
    void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType,
                                String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType,
                                       boolean expectActivityLaunch, Bundle options) throws RemoteException;

    void confirmCredentials(int userId, IAccountManagerResponse response, Account account, Bundle options,
                            boolean expectActivityLaunch) throws RemoteException;

    void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) throws RemoteException;

    /**
     * Code 28. Returns its array within the call, unlike its response-based neighbours.
     */
    AuthenticatorDescription[] getAuthenticatorTypes(int userId) throws RemoteException;

    void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                      boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) throws RemoteException;

    /**
     * Code 30. The outcome of the rename arrives on response.
     */
    void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) throws RemoteException;

    void finishSession(int userId, IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch) throws RemoteException;

    /**
     * Code 32, the last. Because codes follow declaration order, inserting a method earlier would
     * shift every later code.
     */
    void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) throws RemoteException;
}
