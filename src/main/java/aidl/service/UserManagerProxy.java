package aidl.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.ArrayList;

import me.kang.virtual.remote.UserInfo;

/**
 * Client proxy for IUserManager. It uses codes 1, 6, 7, 13 and 14, which must match the server's
 * dispatch.
 */
public final class UserManagerProxy implements IUserManager {
    public final IBinder binder;

    public UserManagerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final int getUserCount() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            // No arguments follow the token. The reply holds only the exception header and the
            // count.
            this.binder.transact(13, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final UserInfo findUser(String name, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            obtain.writeString(name);
            obtain.writeInt(i);
            this.binder.transact(1, obtain, obtain2, 0);
            obtain2.readException();
            Parcelable.Creator creator = UserInfo.CREATOR;
            // A zero flag means no matching user, which is returned as null.
            if (obtain2.readInt() != 0) {
                return (UserInfo) creator.createFromParcel(obtain2);
            } else {
                return null;
            }
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void removeUser(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            obtain.writeInt(i);
            // Nothing is returned, but readException still surfaces a remote failure.
            this.binder.transact(2, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final ArrayList getUsers(boolean z) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            // The boolean is sent as 1 or 0.
            obtain.writeInt(z ? 1 : 0);
            this.binder.transact(6, obtain, obtain2, 0);
            obtain2.readException();
            // This builds a list from a count followed by flagged entries. A count of -1 yields
            // null rather than an empty list.
            return obtain2.createTypedArrayList(UserInfo.CREATOR);
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final UserInfo getUserInfo(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            obtain.writeInt(i);
            this.binder.transact(7, obtain, obtain2, 0);
            obtain2.readException();
            Parcelable.Creator creator = UserInfo.CREATOR;
            if (obtain2.readInt() != 0) {
                return (UserInfo) creator.createFromParcel(obtain2);
            } else {
                return null;
            }
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    /** The user limit travels on codes 16 (get) and 17 (set). */
    @Override
    public final int getMaxUserCount() throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            this.binder.transact(16, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void setMaxUserCount(int count) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            obtain.writeInt(count);
            this.binder.transact(17, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
