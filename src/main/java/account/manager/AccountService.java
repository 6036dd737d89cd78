package account.manager;

import android.accounts.Account;
import android.accounts.AuthenticatorDescription;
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
import java.util.Iterator;
import me.kang.virtual.x.server.accounts.AccountRecord;
import me.kang.virtual.x.server.accounts.AccountVisibilityRecord;
import packages.PackageRegistry;
import storage.VirtualPaths;

/**
 * The "account" service: each virtual user's accounts with their passwords, user data and auth
 * tokens, saved in account-list.ini (XBinderProvider reads it back at start). The authenticators
 * are those the installed virtual apps declare.
 */
public class AccountService extends Binder implements IAccountService {
    /** Account type -> the authenticator a virtual app declares for it. */
    public static final class Authenticators {
        public final HashMap<String, AuthenticatorInfo> infos = new HashMap<>();
    }

    public final SparseArray<ArrayList<AccountRecord>> accountLists = new SparseArray<>();
    public final SparseArray<ArrayList<AccountVisibilityRecord>> visibilities = new SparseArray<>();
    public final Authenticators authenticators = new Authenticators();
    public long timestamp;

    public AccountService() {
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
                if (pkg.services == null || pkg.applicationInfo == null) continue;
                for (ServiceInfo service : pkg.services) {
                    if (service.metaData == null || !service.metaData.containsKey("android.accounts.AccountAuthenticator")) continue;
                    try {
                        Resources res = pm.getResourcesForApplication(pkg.applicationInfo);
                        XmlResourceParser parser = res.getXml(service.metaData.getInt("android.accounts.AccountAuthenticator"));
                        int event;
                        while ((event = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                            if (event != XmlResourceParser.START_TAG || !"account-authenticator".equals(parser.getName())) continue;
                            String ns = "http://schemas.android.com/apk/res/android";
                            String type = parser.getAttributeValue(ns, "accountType");
                            if (type != null) {
                                AuthenticatorDescription description = new AuthenticatorDescription(type, pkg.packageName,
                                        parser.getAttributeResourceValue(ns, "label", 0),
                                        parser.getAttributeResourceValue(ns, "icon", 0),
                                        parser.getAttributeResourceValue(ns, "smallIcon", 0),
                                        parser.getAttributeResourceValue(ns, "accountPreferences", 0));
                                authenticators.infos.put(type, new AuthenticatorInfo(description, service));
                            }
                        }
                        parser.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /** account-list.ini: version, record count, the records, the timestamp. */
    public void persist() {
        Parcel parcel = Parcel.obtain();
        try {
            synchronized (accountLists) {
                ArrayList<AccountRecord> all = new ArrayList<>();
                for (int i = 0; i < accountLists.size(); i++) all.addAll(accountLists.valueAt(i));
                parcel.writeInt(1);
                parcel.writeInt(all.size());
                for (AccountRecord record : all) record.writeToParcel(parcel, 0);
                parcel.writeLong(timestamp);
            }
            try (FileOutputStream out = new FileOutputStream(new File(VirtualPaths.systemAppDir(), "account-list.ini"))) {
                out.write(parcel.marshall());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parcel.recycle();
        }
    }

    private AccountRecord find(int userId, Account account) {
        ArrayList<AccountRecord> list = accountLists.get(userId);
        if (list == null || account == null) return null;
        for (AccountRecord record : list) {
            if (record.name.equals(account.name) && record.type.equals(account.type)) return record;
        }
        return null;
    }

    private void changed() {
        timestamp = System.currentTimeMillis();
        persist();
    }

    @Override
    public Account[] getAccounts(int userId, String type) {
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
            if (account == null || find(userId, account) != null) return false;
            AccountRecord record = new AccountRecord(userId, account.name, account.type, password);
            if (extras != null) {
                for (String key : extras.keySet()) record.userData.put(key, String.valueOf(extras.get(key)));
            }
            ArrayList<AccountRecord> list = accountLists.get(userId);
            if (list == null) {
                list = new ArrayList<>();
                accountLists.put(userId, list);
            }
            list.add(record);
            changed();
            return true;
        }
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
            if (list == null || authToken == null) return;
            for (AccountRecord record : list) {
                if (record.type.equals(accountType)) record.authTokens.values().removeIf(authToken::equals);
            }
            changed();
        }
    }

    @Override
    public boolean removeAccountExplicitly(int userId, Account account) {
        return removeAccountForUser(userId, account);
    }

    /** Removes the account of the user (also what RemoveAccountSession calls once the authenticator allows it). */
    public boolean removeAccountForUser(int userId, Account account) {
        synchronized (accountLists) {
            ArrayList<AccountRecord> list = accountLists.get(userId);
            if (list == null) return false;
            for (Iterator<AccountRecord> it = list.iterator(); it.hasNext(); ) {
                AccountRecord record = it.next();
                if (record.name.equals(account.name) && record.type.equals(account.type)) {
                    it.remove();
                    changed();
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        if (code < 1 || code > 10) return super.onTransact(code, data, reply, flags);
        data.enforceInterface(DESCRIPTOR);
        int userId = data.readInt();
        switch (code) {
            case 1: {
                Account[] result = getAccounts(userId, data.readString());
                reply.writeNoException();
                reply.writeTypedArray(result, 0);
                return true;
            }
            case 9:
                invalidateAuthToken(userId, data.readString(), data.readString());
                reply.writeNoException();
                return true;
            default:
                break;
        }
        Account account = data.readInt() != 0 ? Account.CREATOR.createFromParcel(data) : null;
        switch (code) {
            case 2: {
                String password = data.readString();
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
            default:
                boolean removed = removeAccountExplicitly(userId, account);
                reply.writeNoException();
                reply.writeInt(removed ? 1 : 0);
                return true;
        }
    }
}
