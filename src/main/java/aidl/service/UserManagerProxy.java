/*
 * Client side of the user service. Each method writes the token and its arguments into a pooled
 * Parcel, makes a blocking call on the wrapped binder, rethrows any server exception, and decodes
 * the reply before both parcels are recycled. Single UserInfo results arrive behind a 1/0 presence
 * flag and come back as null when the flag is 0; getUsers returns a typed list.
 */
package aidl.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;

import me.kang.virtual.remote.UserInfo;

/**
 * Client proxy for IUserManager. It uses codes 1, 2, 6, 7, 13, 16 and 17, which must match the
 * server's dispatch.
 */
public final class UserManagerProxy implements IUserManager {
    public final IBinder binder;

    public UserManagerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final int getUserCount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            // Only the token is sent, and the count is read as the one int after the exception
            // header.
            this.binder.transact(13, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final UserInfo findUser(String name, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            // The name is written before the int, so the server must read them in that order.
            data.writeString(name);
            data.writeInt(i);
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                // createFromParcel reads from the reply before finally recycles it.
                return UserInfo.CREATOR.createFromParcel(reply);
            } else {
                return null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void removeUser(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            data.writeInt(i);
            this.binder.transact(2, data, reply, 0);
            // No result follows the header, but readException still surfaces a failure raised by
            // the server.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final ArrayList getUsers(boolean z) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            // The boolean travels as an int: 1 for true, 0 for false.
            data.writeInt(z ? 1 : 0);
            this.binder.transact(6, data, reply, 0);
            reply.readException();
            // createTypedArrayList reads a count, then one flagged element per entry; a count of
            // -1 yields null.
            return reply.createTypedArrayList(UserInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final UserInfo getUserInfo(int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            data.writeInt(i);
            this.binder.transact(7, data, reply, 0);
            reply.readException();
            // A 0 flag means the server has no UserInfo to return, which gives null.
            if (reply.readInt() != 0) {
                return UserInfo.CREATOR.createFromParcel(reply);
            } else {
                return null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** The user limit travels on codes 16 (get) and 17 (set). */
    @Override
    public final int getMaxUserCount() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            this.binder.transact(16, data, reply, 0);
            reply.readException();
            // The limit is read as the single int after the exception header.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setMaxUserCount(int count) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IUserManager");
            // The new limit is the only argument; nothing is read back except a possible
            // exception.
            data.writeInt(count);
            this.binder.transact(17, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
