/*
 * Keeps two stores per user id in SparseArrays, the account records and the visibility records,
 * and both are guarded by the accountLists monitor; each change stamps timestamp and rewrites the
 * whole matching file. Authenticator lookups use the separate infos monitor, and listener
 * registrations use the listeners monitor; the visible-accounts broadcasts are sent after the
 * account lock is released. The authenticator map starts empty and only initialize fills it, so
 * until then every request that needs an authenticator fails with ERROR_CODE_BAD_ARGUMENTS.
 * Requests that need an authenticator bind an AccountSession whose callService sends the request,
 * passing the session itself as the authenticator's response. onTransact decodes codes 1-10 from
 * typed parcel fields, and codes 11-32 from a counted list of parcel values that it hands to
 * dispatch.
 */
package account.manager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.accounts.IAccountManagerResponse;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.SparseArray;
import app.client.core.VirtualCore;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import me.kang.virtual.x.server.accounts.AccountRecord;
import me.kang.virtual.x.server.accounts.AccountVisibilityRecord;
import packages.PackageRegistry;
import runtime.ActivityService;
import storage.VirtualPaths;

/**
 * The "account" service: each virtual user's accounts with their passwords, user data and auth
 * tokens, saved in account-list.ini, and which packages see them, saved in
 * account-visibility-list.ini (XBinderProvider reads both back at start). The authenticators are
 * those the installed virtual apps declare; requests for them run as AccountSessions.
 */
public class AccountService extends Binder implements IAccountService {
    /** Account type -> the authenticator a virtual app declares for it. */
    public static final class Authenticators {
        /**
         * Only initialize writes this map, clearing and refilling it under its own monitor;
         * authenticatorFor and getAuthenticatorTypes lock the same map, so a lookup never sees it
         * halfway through a rebuild. When two apps declare the same type, the one scanned last
         * replaces the earlier one.
         */
        public final HashMap<String, AuthenticatorInfo> infos = new HashMap<>();
    }

    /**
     * This map is also the lock for visibilities, which is why persistVisibility and every
     * visibility method synchronize on accountLists.
     */
    public final SparseArray<ArrayList<AccountRecord>> accountLists = new SparseArray<>();
    /**
     * Holds one record per account that has had a visibility set; findVisibility creates the
     * user's list and the record lazily when called with create true.
     */
    public final SparseArray<ArrayList<AccountVisibilityRecord>> visibilities = new SparseArray<>();
    public final Authenticators authenticators = new Authenticators();
    /** Package -> the account types it listens to (null: all), with how often each was registered. */
    public final HashMap<String, HashMap<String, Integer>> listeners = new HashMap<>();
    /**
     * Milliseconds of the latest change to either store, written as the last field of both files;
     * it is set by changed and by setAccountVisibility.
     */
    public long timestamp;

    public AccountService() {
        // Registers this object as the local implementation for DESCRIPTOR, so queryLocalInterface
        // in the same process returns it and AccountManagerImpl uses it directly instead of
        // wrapping it in AccountServiceProxy.
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Collects the authenticators (services with android.accounts.AccountAuthenticator meta-data) of the installed apps. */
    public void initialize() {
        synchronized (authenticators.infos) {
            authenticators.infos.clear();
            PackageManager pm = VirtualCore.getInstance().getContext2().getPackageManager();
            for (PackageRegistry.Entry entry : PackageRegistry.getAll()) {
                PackageInfo pkg = entry.pkg;
                // A package without services or application info cannot declare an authenticator,
                // so it is skipped.
                if (pkg.services == null || pkg.applicationInfo == null) continue;
                for (ServiceInfo service : pkg.services) {
                    // The meta-data value is the resource id of the authenticator XML; a service
                    // without that key is not an authenticator.
                    if (service.metaData == null || !service.metaData.containsKey("android.accounts.AccountAuthenticator")) continue;
                    try {
                        // Resources are resolved through the virtual app's own ApplicationInfo, so
                        // the XML id is looked up inside that app.
                        Resources res = pm.getResourcesForApplication(pkg.applicationInfo);
                        XmlResourceParser parser = res.getXml(service.metaData.getInt("android.accounts.AccountAuthenticator"));
                        try {
                        int event;
                        // Walks every parser event to the end of the document, but reads only
                        // account-authenticator start tags; each such tag that has an accountType
                        // adds or replaces the entry for that type.
                        while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                            if (event != XmlResourceParser.START_TAG || !"account-authenticator".equals(parser.getName())) continue;
                            String ns = "http://schemas.android.com/apk/res/android";
                            // A tag without accountType is skipped, because the map is keyed by
                            // type.
                            String type = parser.getAttributeValue(ns, "accountType");
                            if (type != null) {
                                // Any missing label, icon, smallIcon or accountPreferences
                                // attribute defaults to resource id 0.
                                AuthenticatorDescription description = new AuthenticatorDescription(type, pkg.packageName,
                                        parser.getAttributeResourceValue(ns, "label", 0),
                                        parser.getAttributeResourceValue(ns, "icon", 0),
                                        parser.getAttributeResourceValue(ns, "smallIcon", 0),
                                        parser.getAttributeResourceValue(ns, "accountPreferences", 0));
                                authenticators.infos.put(type, new AuthenticatorInfo(description, service));
                            }
                        }
                        } finally {
                            // Closed in finally, so a parse failure still releases the parser.
                            parser.close();
                        }
                    } catch (Exception e) {
                        // A broken authenticator XML costs only that one service; the scan goes on
                        // with the next service.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** account-list.ini: version, record count, the records, the timestamp. */
    public void persist() {
        Parcel parcel = Parcel.obtain();
        // The records are gathered and marshalled while the lock is held, and the file is written
        // after the lock is released. Records of all users are flattened into one list, each built
        // with its own user id. For example, users with 2 and 1 accounts give: version 1, count 3,
        // three records, then the timestamp.
        try {
            synchronized (accountLists) {
                ArrayList<AccountRecord> all = new ArrayList<>();
                for (int i = 0; i < accountLists.size(); i++) all.addAll(accountLists.valueAt(i));
                parcel.writeInt(1);
                parcel.writeInt(all.size());
                for (AccountRecord record : all) record.writeToParcel(parcel, 0);
                parcel.writeLong(timestamp);
            }
            // The file is truncated and rewritten in full; an I/O failure is only printed, so
            // callers of changed never see it.
            try (FileOutputStream out = new FileOutputStream(new File(VirtualPaths.systemAppDir(), "account-list.ini"))) {
                out.write(parcel.marshall());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when writing fails.
            parcel.recycle();
        }
    }

    private AccountRecord find(int userId, Account account) {
        // Matches name and type exactly within one user, and returns null for a null account or
        // for a user with no list. Every caller holds the accountLists lock.
        ArrayList<AccountRecord> list = accountLists.get(userId);
        if (list == null || account == null) return null;
        for (AccountRecord record : list) {
            if (record.name.equals(account.name) && record.type.equals(account.type)) return record;
        }
        return null;
    }

    private void changed() {
        // Every change to the account records goes through here, always with the accountLists lock
        // held; it stamps the time, then rewrites account-list.ini.
        timestamp = System.currentTimeMillis();
        persist();
    }

    /** account-visibility-list.ini: version, user count, per user its id, record count and records, the timestamp. */
    public void persistVisibility() {
        Parcel parcel = Parcel.obtain();
        try {
            synchronized (accountLists) {
                // Unlike persist, this keeps the grouping by user. For example, users 0 and 10
                // with 1 and 2 records write: 1, 2, then 0, 1 and one record, then 10, 2 and two
                // records, then the timestamp.
                parcel.writeInt(1);
                parcel.writeInt(visibilities.size());
                for (int i = 0; i < visibilities.size(); i++) {
                    parcel.writeInt(visibilities.keyAt(i));
                    ArrayList<AccountVisibilityRecord> list = visibilities.valueAt(i);
                    parcel.writeInt(list.size());
                    for (AccountVisibilityRecord record : list) record.writeToParcel(parcel);
                }
                parcel.writeLong(timestamp);
            }
            try (FileOutputStream out = new FileOutputStream(new File(VirtualPaths.systemAppDir(), "account-visibility-list.ini"))) {
                out.write(parcel.marshall());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    private AccountVisibilityRecord findVisibility(int userId, Account account, boolean create) {
        // With create false it changes nothing and returns null when the user or the account has
        // no record. With create true it adds the user's list and an empty record as needed, so
        // the result is never null.
        ArrayList<AccountVisibilityRecord> list = visibilities.get(userId);
        if (list == null) {
            if (!create) return null;
            list = new ArrayList<>();
            visibilities.put(userId, list);
        }
        for (AccountVisibilityRecord record : list) {
            if (record.name.equals(account.name) && record.type.equals(account.type)) return record;
        }
        if (!create) return null;
        AccountVisibilityRecord record = new AccountVisibilityRecord(account.name, account.type);
        list.add(record);
        return record;
    }

    /** Tells the packages listening to the type that the accounts they see changed. */
    private void notifyListeners(int userId, String accountType) {
        // A package registered for all types (the null key) or for this exact type sets the flag.
        // Only one broadcast goes to the user, however many packages match, and it is sent after
        // the listeners lock is released.
        boolean listened = false;
        synchronized (listeners) {
            for (HashMap<String, Integer> types : listeners.values()) {
                if (types.containsKey(null) || types.containsKey(accountType)) listened = true;
            }
        }
        if (listened) ActivityService.sendBroadcast(new Intent(AccountManager.ACTION_VISIBLE_ACCOUNTS_CHANGED), userId);
    }

    /** The user of the caller, for the calls that carry none. */
    private static int callingUserId() {
        // Integer division with 100000 uids per user: uid 1010045 gives user 10, and any uid below
        // 100000 gives user 0.
        return Binder.getCallingUid() / 100000;
    }

    private AuthenticatorInfo authenticatorFor(IAccountManagerResponse response, String accountType) {
        AuthenticatorInfo info;
        // When a response is given and no authenticator exists, the caller is told with
        // ERROR_CODE_BAD_ARGUMENTS, so callers only need to return on null. A null response makes
        // this a silent lookup, as getAccountVisibility uses it.
        synchronized (authenticators.infos) {
            info = authenticators.infos.get(accountType);
        }
        if (info == null && response != null) {
            try {
                response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "no authenticator for " + accountType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private static void respond(IAccountManagerResponse response, Bundle result) {
        try {
            // Delivers a finished result directly, without a session; if the caller is gone, the
            // RemoteException is printed and dropped.
            response.onResult(result);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Account[] getAccounts(int userId, String type) {
        // Returns new Account objects built from the records, never the records themselves. A null
        // type matches every type, and a user with no list gives an empty array.
        synchronized (accountLists) {
            ArrayList<Account> result = new ArrayList<>();
            ArrayList<AccountRecord> list = accountLists.get(userId);
            if (list != null) {
                for (AccountRecord record : list) {
                    if (type == null || type.equals(record.type)) result.add(new Account(record.name, record.type));
                }
            }
            return result.toArray(new Account[0]);
        }
    }

    @Override
    public boolean addAccountExplicitly(int userId, Account account, String password, Bundle extras) {
        synchronized (accountLists) {
            // Refuses a null account, and refuses a second account with the same name and type
            // within the user.
            if (account == null || find(userId, account) != null) return false;
            AccountRecord record = new AccountRecord(userId, account.name, account.type, password);
            if (extras != null) {
                // Each extras value is stored as String.valueOf, so an int 5 becomes "5" and a
                // null value becomes the text "null".
                for (String key : extras.keySet()) record.userData.put(key, String.valueOf(extras.get(key)));
            }
            ArrayList<AccountRecord> list = accountLists.get(userId);
            if (list == null) {
                list = new ArrayList<>();
                accountLists.put(userId, list);
            }
            list.add(record);
            changed();
        }
        // Runs outside the accountLists lock; notifyListeners takes only the listeners lock.
        notifyListeners(userId, account.type);
        return true;
    }

    @Override
    public String getPassword(int userId, Account account) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            return record == null ? null : record.password;
        }
    }

    @Override
    public void setPassword(int userId, Account account, String password) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            if (record == null) return;
            record.password = password;
            // A new password voids the tokens got with the old one.
            record.authTokens.clear();
            changed();
        }
    }

    @Override
    public String getUserData(int userId, Account account, String key) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            return record == null ? null : record.userData.get(key);
        }
    }

    @Override
    public void setUserData(int userId, Account account, String key, String value) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            if (record == null) return;
            // A null value deletes the key instead of storing null.
            if (value == null) record.userData.remove(key); else record.userData.put(key, value);
            changed();
        }
    }

    @Override
    public String peekAuthToken(int userId, Account account, String authTokenType) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            return record == null ? null : record.authTokens.get(authTokenType);
        }
    }

    @Override
    public void setAuthToken(int userId, Account account, String authTokenType, String authToken) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            if (record == null) return;
            record.authTokens.put(authTokenType, authToken);
            changed();
        }
    }

    @Override
    public void invalidateAuthToken(int userId, String accountType, String authToken) {
        synchronized (accountLists) {
            ArrayList<AccountRecord> list = accountLists.get(userId);
            // A null token is ignored, because there is nothing to compare against.
            if (list == null || authToken == null) return;
            for (AccountRecord record : list) {
                // Removes every stored token equal to authToken, under any token type, from each
                // account of the given type in this user only. The file is rewritten whenever the
                // user has a list, even if no token matched.
                if (record.type.equals(accountType)) record.authTokens.values().removeIf(authToken::equals);
            }
            changed();
        }
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) {
        // Removes the account at once; no authenticator is consulted.
        return removeAccountForUser(userId, account);
    }

    /** Removes the account of the user (also what RemoveAccountSession calls once the authenticator allows it). */
    public boolean removeAccountForUser(int userId, Account account) {
        synchronized (accountLists) {
            ArrayList<AccountRecord> list = accountLists.get(userId);
            if (list == null) return false;
            boolean removed = false;
            // Stops at the first match, because addAccountExplicitly and renameAccount never let
            // two accounts of one user share a name and type.
            for (Iterator<AccountRecord> it = list.iterator(); it.hasNext(); ) {
                AccountRecord record = it.next();
                if (record.name.equals(account.name) && record.type.equals(account.type)) {
                    it.remove();
                    changed();
                    removed = true;
                    break;
                }
            }
            if (!removed) return false;
            ArrayList<AccountVisibilityRecord> visible = visibilities.get(userId);
            // findVisibility with create false returns null when no record exists; remove(null)
            // then finds nothing, and the visibility file is not rewritten.
            if (visible != null && visible.remove(findVisibility(userId, account, false))) persistVisibility();
        }
        notifyListeners(userId, account.type);
        return true;
    }

    @Override
    public boolean addAccountExplicitlyWithVisibility(int userId, Account account, String password, Bundle extras, Map visibility) {
        // Visibility is applied only when the add succeeded. Each map entry goes through
        // setAccountVisibility, so each entry rewrites the visibility file and notifies the
        // listeners.
        if (!addAccountExplicitly(userId, account, password, extras)) return false;
        if (visibility != null) {
            for (Object entry : visibility.entrySet()) {
                Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
                setAccountVisibility(userId, account, (String) e.getKey(), (Integer) e.getValue());
            }
        }
        return true;
    }

    /** The stored visibility, else VISIBLE for the authenticator's own package, else UNDEFINED. */
    @Override
    public int getAccountVisibility(int userId, Account account, String packageName) {
        // Only the stored lookup holds accountLists. The fallback calls authenticatorFor with a
        // null response, so a type with no authenticator reports nothing and yields
        // VISIBILITY_UNDEFINED.
        synchronized (accountLists) {
            AccountVisibilityRecord record = findVisibility(userId, account, false);
            Integer value = record == null ? null : record.visibility.get(packageName);
            if (value != null) return value;
        }
        AuthenticatorInfo info = authenticatorFor(null, account.type);
        return info != null && info.description.packageName.equals(packageName)
                ? AccountManager.VISIBILITY_VISIBLE : AccountManager.VISIBILITY_UNDEFINED;
    }

    @Override
    public Map getAccountsAndVisibilityForPackage(int userId, String packageName, String accountType) {
        HashMap<Account, Integer> result = new HashMap<>();
        // Each account goes through getAccountVisibility, so the same fallback applies entry by
        // entry; a null accountType covers every type.
        for (Account account : getAccounts(userId, accountType)) {
            result.put(account, getAccountVisibility(userId, account, packageName));
        }
        return result;
    }

    @Override
    public Map getPackagesAndVisibilityForAccount(int userId, Account account) {
        synchronized (accountLists) {
            AccountVisibilityRecord record = findVisibility(userId, account, false);
            // Returns a copy, so the caller cannot change the stored map; an account with no
            // record gives an empty map.
            return record == null ? new HashMap<String, Integer>() : new HashMap<>(record.visibility);
        }
    }

    @Override
    public boolean setAccountVisibility(int userId, Account account, String packageName, int visibility) {
        synchronized (accountLists) {
            // Only an existing account can get a visibility entry; its record is created on first
            // use.
            if (find(userId, account) == null) return false;
            findVisibility(userId, account, true).visibility.put(packageName, visibility);
            // Stamped here directly rather than through changed, so only
            // account-visibility-list.ini is rewritten.
            timestamp = System.currentTimeMillis();
            persistVisibility();
        }
        notifyListeners(userId, account.type);
        return true;
    }

    @Override
    public String getPreviousName(int userId, Account account) {
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            // renameAccount sets this; it is null for an account that was never renamed or that is
            // not found.
            return record == null ? null : record.previousName;
        }
    }

    @Override
    public void registerAccountListener(String[] accountTypes, String packageName) {
        synchronized (listeners) {
            HashMap<String, Integer> types = listeners.get(packageName);
            if (types == null) {
                types = new HashMap<>();
                listeners.put(packageName, types);
            }
            // A null array registers the package for every type under the null key. The counts
            // nest: registering type A twice needs two unregisters before A is gone.
            for (String type : accountTypes == null ? new String[] {null} : accountTypes) {
                Integer count = types.get(type);
                types.put(type, count == null ? 1 : count + 1);
            }
        }
    }

    @Override
    public void unregisterAccountListener(String[] accountTypes, String packageName) {
        synchronized (listeners) {
            HashMap<String, Integer> types = listeners.get(packageName);
            if (types == null) return;
            for (String type : accountTypes == null ? new String[] {null} : accountTypes) {
                Integer count = types.get(type);
                if (count == null) continue;
                // Decrements the count and removes the key when it would reach zero; a package
                // left with no types is dropped, so it no longer counts in notifyListeners.
                if (count > 1) types.put(type, count - 1); else types.remove(type);
            }
            if (types.isEmpty()) listeners.remove(packageName);
        }
    }

    @Override
    public void addAccount(int userId, IAccountManagerResponse response, String accountType, String authTokenType,
                           String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        // An unknown type is reported by authenticatorFor and ends the call; otherwise the request
        // is handed to an AddAccountSession bound for this user.
        AuthenticatorInfo info = authenticatorFor(response, accountType);
        if (info == null) return;
        new AddAccountSession(this, response, userId, info, expectActivityLaunch, authTokenType, requiredFeatures,
                options, accountType).bind();
    }

    @Override
    public void updateCredentials(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                                  boolean expectActivityLaunch, Bundle options) {
        AuthenticatorInfo info = authenticatorFor(response, account.type);
        if (info == null) return;
        new UpdateCredentialsSession(this, response, userId, info, expectActivityLaunch, account.name, account,
                authTokenType, options).bind();
    }

    @Override
    public void removeAccount(int userId, IAccountManagerResponse response, Account account, boolean expectActivityLaunch) {
        AuthenticatorInfo info = authenticatorFor(response, account.type);
        if (info == null) return;
        new RemoveAccountSession(this, response, userId, info, expectActivityLaunch, account.name, account, userId).bind();
    }

    @Override
    public void hasFeatures(int userId, IAccountManagerResponse response, Account account, String[] features) {
        AuthenticatorInfo info = authenticatorFor(response, account.type);
        if (info == null) return;
        // callService sends hasFeatures with this session as the authenticator's response, so the
        // authenticator's answer comes back through the session.
        new AccountSession(this, response, userId, info, false, true, account.name, false, false) {
            @Override
            public void callService() throws RemoteException {
                authenticator.hasFeatures(this, account, features);
            }
        }.bind();
    }

    /** Without features, the accounts of the type; else those the authenticator says have them all, asked one by one. */
    @Override
    public void getAccountsByFeatures(int userId, IAccountManagerResponse response, String accountType, String[] features) {
        Account[] accounts = getAccounts(userId, accountType);
        // Answers at once when there is nothing to check: no features, or no accounts of the type,
        // give the full list, possibly empty, without needing an authenticator.
        if (features == null || features.length == 0 || accounts.length == 0) {
            Bundle result = new Bundle();
            result.putParcelableArray(AccountManager.KEY_ACCOUNTS, accounts);
            respond(response, result);
            return;
        }
        AuthenticatorInfo info = authenticatorFor(response, accountType);
        if (info == null) return;
        new AccountSession(this, response, userId, info, false, true, null, false, false) {
            // Asks one account at a time: each onResult records the answer for accounts[next] and
            // then asks about the next account, so at most one request is outstanding. With three
            // accounts where only the second has the features, the answer is just the second
            // account.
            final ArrayList<Account> matching = new ArrayList<>();
            int next = 0;

            @Override
            public void callService() throws RemoteException {
                authenticator.hasFeatures(this, accounts[next], features);
            }

            @Override
            public void onResult(Bundle result) {
                // A null bundle ends the walk with an error instead of counting it as a no.
                if (result == null) {
                    onError(AccountManager.ERROR_CODE_INVALID_RESPONSE, "null bundle");
                    return;
                }
                if (result.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, false)) matching.add(accounts[next]);
                if (++next < accounts.length) {
                    try {
                        callService();
                    } catch (RemoteException e) {
                        // A failed follow-up request ends the whole session with an error, and the
                        // accounts matched so far are not sent.
                        onError(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, "remote exception");
                    }
                    return;
                }
                Bundle answer = new Bundle();
                answer.putParcelableArray(AccountManager.KEY_ACCOUNTS, matching.toArray(new Account[0]));
                // Reached only after the last account has answered; super.onResult passes the
                // final list on.
                super.onResult(answer);
            }
        }.bind();
    }

    /** The session bundle of the answer carries the account type, which finishSession reads back. */
    @Override
    public void startAddAccountSession(IAccountManagerResponse response, String accountType, String authTokenType,
                                       String[] requiredFeatures, boolean expectActivityLaunch, Bundle options) {
        AuthenticatorInfo info = authenticatorFor(response, accountType);
        if (info == null) return;
        // This call carries no user id, so the user is taken from the caller's uid.
        new AccountSession(this, response, callingUserId(), info, expectActivityLaunch, true, null, false, true) {
            @Override
            public void callService() throws RemoteException {
                authenticator.startAddAccountSession(this, accountType, authTokenType, requiredFeatures, options);
            }

            @Override
            public void onResult(Bundle result) {
                // A result without a session bundle is passed on unchanged.
                Bundle session = result == null ? null : result.getBundle(AccountManager.KEY_ACCOUNT_SESSION_BUNDLE);
                if (session != null) session.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
                super.onResult(result);
            }
        }.bind();
    }

    @Override
    public void startUpdateCredentialsSession(IAccountManagerResponse response, Account account, String authTokenType,
                                              boolean expectActivityLaunch, Bundle options) {
        AuthenticatorInfo info = authenticatorFor(response, account.type);
        if (info == null) return;
        // Works like startAddAccountSession: the user comes from callingUserId, and the account's
        // type is stamped into the session bundle.
        new AccountSession(this, response, callingUserId(), info, expectActivityLaunch, true, account.name, false, true) {
            @Override
            public void callService() throws RemoteException {
                authenticator.startUpdateCredentialsSession(this, account, authTokenType, options);
            }

            @Override
            public void onResult(Bundle result) {
                Bundle session = result == null ? null : result.getBundle(AccountManager.KEY_ACCOUNT_SESSION_BUNDLE);
                if (session != null) session.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                super.onResult(result);
            }
        }.bind();
    }

    @Override
    public void confirmCredentials(int userId, IAccountManagerResponse response, Account account, Bundle options,
                                   boolean expectActivityLaunch) {
        AuthenticatorInfo info = authenticatorFor(response, account.type);
        if (info == null) return;
        new ConfirmCredentialsSession(this, response, userId, info, expectActivityLaunch, account.name, account, options).bind();
    }

    @Override
    public void getAuthTokenLabel(int userId, IAccountManagerResponse response, String accountType, String authTokenType) {
        AuthenticatorInfo info = authenticatorFor(response, accountType);
        if (info == null) return;
        new GetAuthTokenLabelSession(this, response, userId, info, authTokenType).bind();
    }

    @Override
    public AuthenticatorDescription[] getAuthenticatorTypes(int userId) {
        // userId is not read: every user gets the same authenticators, the ones initialize
        // collected.
        synchronized (authenticators.infos) {
            ArrayList<AuthenticatorDescription> result = new ArrayList<>();
            for (AuthenticatorInfo info : authenticators.infos.values()) result.add(info.description);
            return result.toArray(new AuthenticatorDescription[0]);
        }
    }

    /** A stored token answers at once; else the authenticator is asked and the token it gives is stored. */
    @Override
    public void getAuthToken(int userId, IAccountManagerResponse response, Account account, String authTokenType,
                             boolean notifyOnAuthFailure, boolean expectActivityLaunch, Bundle options) {
        // A cached token answers without the authenticator, whatever notifyOnAuthFailure and
        // options say; the answer carries the token plus the account name and type.
        String token = peekAuthToken(userId, account, authTokenType);
        if (token != null) {
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_AUTHTOKEN, token);
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            respond(response, result);
            return;
        }
        AuthenticatorInfo info = authenticatorFor(response, account.type);
        if (info == null) return;
        new AccountSession(this, response, userId, info, expectActivityLaunch, false, account.name, false, false) {
            @Override
            public void callService() throws RemoteException {
                authenticator.getAuthToken(this, account, authTokenType, options);
            }

            @Override
            public void onResult(Bundle result) {
                String authToken = result == null ? null : result.getString(AccountManager.KEY_AUTHTOKEN);
                // Only a result that carries KEY_AUTHTOKEN is cached. Any other result is passed
                // on untouched, so the next call asks the authenticator again.
                if (authToken != null) setAuthToken(userId, account, authTokenType, authToken);
                super.onResult(result);
            }
        }.bind();
    }

    /** Renames the account (keeping its data and visibility) and answers with its new name and type. */
    @Override
    public void renameAccount(int userId, IAccountManagerResponse response, Account account, String newName) {
        Account renamed = new Account(newName, account.type);
        synchronized (accountLists) {
            AccountRecord record = find(userId, account);
            // Fails with ERROR_CODE_BAD_ARGUMENTS when the account is missing or another account
            // of the same type already has newName.
            if (record == null || find(userId, renamed) != null) {
                try {
                    response.onError(AccountManager.ERROR_CODE_BAD_ARGUMENTS, "account missing or new name taken");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Only the most recent old name is kept; a second rename overwrites it.
            record.previousName = record.name;
            record.name = newName;
            // The visibility record is looked up through the original account, which still has the
            // old name, because the account record has already been renamed.
            AccountVisibilityRecord visibility = findVisibility(userId, account, false);
            if (visibility != null) {
                visibility.name = newName;
                persistVisibility();
            }
            changed();
        }
        // The listeners are told and the answer is sent after the lock is released.
        notifyListeners(userId, account.type);
        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, newName);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        respond(response, result);
    }

    @Override
    public void finishSession(int userId, IAccountManagerResponse response, Bundle sessionBundle, boolean expectActivityLaunch) {
        // The type comes only from the session bundle; a null bundle, or one without the type,
        // makes authenticatorFor report that no authenticator exists.
        String accountType = sessionBundle == null ? null : sessionBundle.getString(AccountManager.KEY_ACCOUNT_TYPE);
        AuthenticatorInfo info = authenticatorFor(response, accountType);
        if (info == null) return;
        new AccountSession(this, response, userId, info, expectActivityLaunch, true, null, false, true) {
            @Override
            public void callService() throws RemoteException {
                authenticator.finishSession(this, accountType, sessionBundle);
            }
        }.bind();
    }

    @Override
    public void editProperties(int userId, IAccountManagerResponse response, String accountType, boolean expectActivityLaunch) {
        AuthenticatorInfo info = authenticatorFor(response, accountType);
        if (info == null) return;
        new EditPropertiesSession(this, response, userId, info, expectActivityLaunch, accountType).bind();
    }

    /** Codes 11-32 (see AccountServiceProxy.invoke): the user, the arg count, the args as Parcel values. */
    private Object dispatch(int code, int userId, Object[] a) {
        // When a[0] is a binder it becomes the response proxy, and the callback cases read their
        // other arguments from a[1] onward; the data cases 11-18 use a[0] directly.
        IAccountManagerResponse response = a.length > 0 && a[0] instanceof IBinder
                ? IAccountManagerResponse.Stub.asInterface((IBinder) a[0]) : null;
        switch (code) {
            case 11: return addAccountExplicitlyWithVisibility(userId, (Account) a[0], (String) a[1], (Bundle) a[2], (Map) a[3]);
            case 12: return getAccountVisibility(userId, (Account) a[0], (String) a[1]);
            case 13: return getAccountsAndVisibilityForPackage(userId, (String) a[0], (String) a[1]);
            case 14: return getPackagesAndVisibilityForAccount(userId, (Account) a[0]);
            case 15: return setAccountVisibility(userId, (Account) a[0], (String) a[1], (Integer) a[2]);
            case 16: return getPreviousName(userId, (Account) a[0]);
            case 17: registerAccountListener((String[]) a[0], (String) a[1]); return null;
            case 18: unregisterAccountListener((String[]) a[0], (String) a[1]); return null;
            case 19: addAccount(userId, response, (String) a[1], (String) a[2], (String[]) a[3], (Boolean) a[4], (Bundle) a[5]); return null;
            case 20: updateCredentials(userId, response, (Account) a[1], (String) a[2], (Boolean) a[3], (Bundle) a[4]); return null;
            case 21: removeAccount(userId, response, (Account) a[1], (Boolean) a[2]); return null;
            case 22: hasFeatures(userId, response, (Account) a[1], (String[]) a[2]); return null;
            case 23: getAccountsByFeatures(userId, response, (String) a[1], (String[]) a[2]); return null;
            case 24: startAddAccountSession(response, (String) a[1], (String) a[2], (String[]) a[3], (Boolean) a[4], (Bundle) a[5]); return null;
            case 25: startUpdateCredentialsSession(response, (Account) a[1], (String) a[2], (Boolean) a[3], (Bundle) a[4]); return null;
            case 26: confirmCredentials(userId, response, (Account) a[1], (Bundle) a[2], (Boolean) a[3]); return null;
            case 27: getAuthTokenLabel(userId, response, (String) a[1], (String) a[2]); return null;
            case 28: return getAuthenticatorTypes(userId);
            case 29: getAuthToken(userId, response, (Account) a[1], (String) a[2], (Boolean) a[3], (Boolean) a[4], (Bundle) a[5]); return null;
            case 30: renameAccount(userId, response, (Account) a[1], (String) a[2]); return null;
            case 31: finishSession(userId, response, (Bundle) a[1], (Boolean) a[2]); return null;
            // onTransact sends only codes 11-32 here, so the default case means code 32.
            default: editProperties(userId, response, (String) a[1], (Boolean) a[2]); return null;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answered before the range check, so an interface query works without the token and user
        // id.
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1-32 go to Binder's own handling.
        if (code < 1 || code > 32) return super.onTransact(code, data, reply, flags);
        // Every code from 1 to 32 requires the interface token, followed by the user id as the
        // first int.
        data.enforceInterface(DESCRIPTOR);
        int userId = data.readInt();
        // Codes 11-32 use the generic form: an argument count, then that many readValue entries.
        // The reply is writeValue of the result, which is null for the void methods.
        if (code > 10) {
            Object[] args = new Object[data.readInt()];
            // The service's class loader lets readValue rebuild Account, Bundle and the other
            // parcelables.
            for (int i = 0; i < args.length; i++) args[i] = data.readValue(AccountService.class.getClassLoader());
            Object result = dispatch(code, userId, args);
            reply.writeNoException();
            reply.writeValue(result);
            return true;
        }
        switch (code) {
            case 1: {
                // Code 1 reads the account type string and replies with a typed Account array.
                Account[] result = getAccounts(userId, data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, 0);
                return true;
            }
            // Code 9 carries no Account: it reads the type, then the token.
            case 9:
                invalidateAuthToken(userId, data.readString(), data.readString());
                reply.writeNoException();
                return true;
            default:
                break;
        }
        // Codes 2-8 and 10 begin with a flag int and then an Account; a flag of 0 means no
        // account.
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        switch (code) {
            case 2: {
                String password = data.readString();
                // The extras use the same form: a flag, then the parcelable.
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                boolean result = addAccountExplicitly(userId, account, password, extras);
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 3:
                String password = getPassword(userId, account);
                reply.writeNoException();
                reply.writeString(password);
                return true;
            case 4:
                setPassword(userId, account, data.readString());
                reply.writeNoException();
                return true;
            case 5:
                String value = getUserData(userId, account, data.readString());
                reply.writeNoException();
                reply.writeString(value);
                return true;
            case 6:
                setUserData(userId, account, data.readString(), data.readString());
                reply.writeNoException();
                return true;
            case 7:
                String token = peekAuthToken(userId, account, data.readString());
                reply.writeNoException();
                reply.writeString(token);
                return true;
            case 8:
                setAuthToken(userId, account, data.readString(), data.readString());
                reply.writeNoException();
                return true;
            // Only code 10 reaches this default, after the ranges above.
            default:
                boolean removed = removeAccountExplicitly(userId, account);
                reply.writeNoException();
                reply.writeInt(removed ? 1 : 0);
                return true;
        }
    }
}
