/*
 * Holds one virtual user's account as a Parcelable, so it can cross a binder or be kept as parcel
 * bytes. The Parcel constructor reads the fields in exactly the order writeToParcel writes them:
 * userId, name, type, password, the two maps, then previousName. A record built from fields starts
 * with empty maps. CREATOR rebuilds records through the Parcel constructor.
 */
package me.kang.virtual.x.server.accounts;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;

/** An account of one virtual user: name and type, password, user data, auth tokens (by token type) and previous name. */
public final class AccountRecord implements Parcelable {
    public int userId;
    public String name;
    public String type;
    public String password;
    /** The name before the last rename (null if never renamed). */
    public String previousName;
    public HashMap<String, String> userData = new HashMap<>();
    public HashMap<String, String> authTokens = new HashMap<>();

    public AccountRecord(int userId, String name, String type, String password) {
        this.userId = userId;
        this.name = name;
        this.type = type;
        this.password = password;
    }

    /**
     * Each read must match writeToParcel's order. A field added on one side only, or at a
     * different spot, shifts every later read.
     */
    @SuppressWarnings("unchecked")
    public AccountRecord(Parcel in) {
        userId = in.readInt();
        name = in.readString();
        type = in.readString();
        password = in.readString();
        // readHashMap gives an untyped map, which is why the unchecked warning is suppressed for
        // this constructor.
        userData = in.readHashMap(AccountRecord.class.getClassLoader());
        authTokens = in.readHashMap(AccountRecord.class.getClassLoader());
        previousName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(password);
        dest.writeMap(userData);
        dest.writeMap(authTokens);
        // previousName goes last, after both maps, so it is also read last.
        dest.writeString(previousName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccountRecord> CREATOR = new Creator<AccountRecord>() {
        @Override
        public AccountRecord createFromParcel(Parcel source) {
            return new AccountRecord(source);
        }

        @Override
        public AccountRecord[] newArray(int size) {
            return new AccountRecord[size];
        }
    };
}
