/*
 * Client side of the location service. Each method writes the token and its arguments, makes a
 * blocking transaction on the wrapped binder, rethrows a server-side exception, and reads the
 * reply before recycling both parcels. The codes do not follow method order (1 permission check, 9
 * record, 10 enabled providers, 11 all providers, 13 location info, 15 last location) and must
 * match the serving side's dispatch. Single objects come back behind a 1/0 presence flag; lists
 * come back as a count followed by flagged elements.
 */
package aidl.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.LocationInfo;
import me.kang.virtual.remote.LocationRecord;

public final class LocationManagerProxy implements ILocationManager {
    public final IBinder binder;

    public LocationManagerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final LocationInfo getLocationInfo(int uid, String pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
            data.writeInt(uid);
            data.writeString(pkg);
            // The uid is written before pkg; a 0 flag in the reply means there is no info and the
            // method returns null.
            this.binder.transact(13, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                // Returning inside try is fine because finally recycles the reply only after
                // createFromParcel has read from it.
                return LocationInfo.CREATOR.createFromParcel(reply);
            } else {
                return null;
            }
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
    public final LocationInfo getLastLocation() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
            // Only the token is sent, so the server reads no further arguments for code 15.
            this.binder.transact(15, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                return LocationInfo.CREATOR.createFromParcel(reply);
            } else {
                return null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int checkLocationPermission(int uid, String pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
            data.writeInt(uid);
            data.writeString(pkg);
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            // The permission result is a raw int, passed through as received.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List getAllProviders(int uid, String pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
            data.writeInt(uid);
            data.writeString(pkg);
            this.binder.transact(11, data, reply, 0);
            reply.readException();
            // Both provider queries decode LocationRecord elements, so getAllProviders and
            // getEnabledProviders differ only in code 11 versus 10.
            return reply.createTypedArrayList(LocationRecord.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List getEnabledProviders(int uid, String pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
            data.writeInt(uid);
            data.writeString(pkg);
            this.binder.transact(10, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(LocationRecord.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final LocationRecord getLocationRecord(int uid, String pkg) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.ILocationManager");
            data.writeInt(uid);
            data.writeString(pkg);
            this.binder.transact(9, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                // Uses the same null-flag handling as getLocationInfo, but decodes a
                // LocationRecord.
                return LocationRecord.CREATOR.createFromParcel(reply);
            } else {
                return null;
            }
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
