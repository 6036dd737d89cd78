package me.kang.virtual.x.server.pm;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import util.AppPrefs;

/**
 * What the app manager keeps of an installed package (packages.ini): where its APK is, how it
 * runs (appMode 1: from the host's own copy; abiType 1/2: 64-bit), its id, times and per-user
 * states.
 */
public final class PackageSetting implements Parcelable {
    public String packageName;
    public String apkPath;
    public int appMode;
    public int abiType;
    public int appId;
    public long firstInstallTime;
    public long lastUpdateTime;
    public SparseArray<PackageUserState> userStates = new SparseArray<>();

    /** Fields of the old (format < 5) settings records. */
    public int installed;
    public int versionCode;

    public PackageSetting() {
    }

    public PackageSetting(Parcel p) {
        packageName = p.readString();
        apkPath = p.readString();
        appMode = p.readInt();
        abiType = p.readInt();
        appId = p.readInt();
        firstInstallTime = p.readLong();
        lastUpdateTime = p.readLong();
        userStates = p.readSparseArray(PackageUserState.class.getClassLoader());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(apkPath);
        dest.writeInt(appMode);
        dest.writeInt(abiType);
        dest.writeInt(appId);
        dest.writeLong(firstInstallTime);
        dest.writeLong(lastUpdateTime);
        dest.writeSparseArray((SparseArray<Object>) (SparseArray<?>) userStates);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean is64BitAbi() {
        return abiType == 1 || abiType == 2;
    }

    /** The user's state, or a blank one (not installed) that is not stored. */
    public PackageUserState readUserState(int userId) {
        PackageUserState state = userStates == null ? null : userStates.get(userId);
        return state != null ? state : new PackageUserState();
    }

    /** The user's stored state, created when missing. */
    public PackageUserState modifyUserState(int userId) {
        if (userStates == null) {
            userStates = new SparseArray<>();
        }
        PackageUserState state = userStates.get(userId);
        if (state == null) {
            state = new PackageUserState();
            userStates.put(userId, state);
        }
        return state;
    }

    /** Aliases live in the engine prefs under "<package>_<userId>"; null removes one. */
    public static void setAppAlias(String packageName, int userId, String alias) {
        SharedPreferences.Editor editor = AppPrefs.get().prefs.edit();
        if (alias == null) {
            editor.remove(packageName + "_" + userId);
        } else {
            editor.putString(packageName + "_" + userId, alias);
        }
        editor.apply();
    }

    public static final Creator<PackageSetting> CREATOR = new Creator<PackageSetting>() {
        @Override
        public PackageSetting createFromParcel(Parcel source) {
            return new PackageSetting(source);
        }

        @Override
        public PackageSetting[] newArray(int size) {
            return new PackageSetting[size];
        }
    };
}
