/*
 * Keeps the per-package visibility of one account, keyed by package name. It is not Parcelable:
 * writeToParcel takes no flags and there is no CREATOR. Readers call the Parcel constructor
 * directly, which reads name, type, then the map, in the order they were written.
 */
package me.kang.virtual.x.server.accounts;

import android.os.Parcel;
import java.util.HashMap;

/** Which packages may see an account (AccountManager visibility values, by package name). */
public final class AccountVisibilityRecord {
    public String name;
    public String type;
    public HashMap<String, Integer> visibility = new HashMap<>();

    public AccountVisibilityRecord(String name, String type) {
        this.name = name;
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    public AccountVisibilityRecord(Parcel in) {
        name = in.readString();
        type = in.readString();
        visibility = in.readHashMap(AccountVisibilityRecord.class.getClassLoader());
    }

    public void writeToParcel(Parcel dest) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeMap(visibility);
    }
}
