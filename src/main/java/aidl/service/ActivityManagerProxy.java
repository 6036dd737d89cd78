/*
 * Packs each activity-manager call into a Parcel and sends it over the remote binder as one
 * synchronous transaction. Every method follows the same steps. It obtains a data and a reply
 * parcel, then writes the interface token and the arguments in the order the server reads them. It
 * transacts with the method's code and lets readException rethrow any error the server recorded.
 * Finally it reads the result and recycles both parcels in finally. Parcelable arguments go
 * through writeTyped, and Parcelable results are read back behind the matching presence flag; the
 * proxy's only state is the remote binder.
 */
package aidl.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import me.kang.virtual.remote.ClientConfig;
import me.kang.virtual.remote.UserAppInfo;

/**
 * Client proxy of the activity manager. Transaction codes are those the server stub
 * (app.ipc.ActivityManagerStub) serves: 4 stopPackage, 12 startActivity, 13 isAppRunning,
 * 31 acquireProvider, 56 attachActivityToken, 57 restartProcess, 58 isVirtualAppProcess,
 * 59 isAppInactive, 60 setAppInactive. Calls the stub has no code for throw RemoteException.
 * Services and broadcasts: 53 finishReceiver, 54 resolveService, 55 startService.
 * Service records and process queries: 65 publishService, 66 serviceDoneExecuting, 67 setServiceState,
 * 68 registerApplication, 69 queryProvider, 70 getProcessState, 71 isUidRunning.
 */
public final class ActivityManagerProxy implements IActivityManager {
    /**
     * Written first in every request. The server stub compares it with its own descriptor, so the
     * two strings must match.
     */
    private static final String DESCRIPTOR = "me.kang.virtual.x.server.IActivityManager";
    /**
     * The server's binder. Every call transacts on it, and asBinder returns it.
     */
    private final IBinder remote;

    public ActivityManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private static RemoteException notServed(String method) {
        return new RemoteException("the activity manager serves no transaction for " + method);
    }

    /**
     * Writes a presence flag before a Parcelable so that null can cross: either 1 followed by the
     * object's fields, or 0 alone. For a null intent in startService, the request holds just 0
     * before the userId. The reading side must check the flag before creating the object, as
     * resolveService and startService do with their replies.
     */
    private static void writeTyped(Parcel data, Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    @Override
    public int getProcessState(int pid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(pid);
            // Flags 0 makes the call synchronous, so transact returns only after the server has
            // filled reply and it can be read next.
            remote.transact(70, data, reply, 0);
            // Must come before readInt, because the reply starts with the exception header. On a
            // server error this throws that error instead of returning a value.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho,
            int requestCode, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // intent, info and options may each be null thanks to the flag; resultTo may be a null
            // binder.
            writeTyped(data, intent);
            writeTyped(data, info);
            data.writeStrongBinder(resultTo);
            writeTyped(data, options);
            data.writeString(resultWho);
            data.writeInt(requestCode);
            data.writeInt(userId);
            remote.transact(12, data, reply, 0);
            reply.readException();
            // The server's int is returned unchanged, and the proxy attaches no meaning to it.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int queryProvider(boolean virtualRuntime, String authority, int flags, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The boolean goes as 1 or 0, mirroring how int replies below become booleans again.
            data.writeInt(virtualRuntime ? 1 : 0);
            data.writeString(authority);
            data.writeInt(flags);
            data.writeInt(userId);
            remote.transact(69, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder acquireProvider(int userId, ProviderInfo info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            // A null info sends only the 0 flag after userId.
            writeTyped(data, info);
            remote.transact(31, data, reply, 0);
            reply.readException();
            // The provider comes back as a strong binder and is null if the server wrote a null
            // binder.
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ClientConfig resolveService(String packageName, String processName, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(processName);
            data.writeInt(userId);
            remote.transact(54, data, reply, 0);
            reply.readException();
            // The reply holds a presence int first: 0 yields null, and any other value yields a
            // ClientConfig built from the rest of the reply.
            return reply.readInt() != 0 ? ClientConfig.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setServiceState(IBinder token, int localVersion, int fingerPrint, int pid, int userId)
            throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(token);
            data.writeInt(localVersion);
            data.writeInt(fingerPrint);
            data.writeInt(pid);
            data.writeInt(userId);
            remote.transact(67, data, reply, 0);
            // Nothing is returned, but the exception header must still be read so that a
            // server-side failure is thrown here.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void publishService(IBinder token, Intent intent, IBinder service, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(token);
            // The order token, intent, service, userId is what the server reads, so the writes
            // cannot be reordered.
            writeTyped(data, intent);
            data.writeStrongBinder(service);
            data.writeInt(userId);
            remote.transact(65, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void forceStopPackage(String packageName, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(userId);
            remote.transact(4, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void registerApplication(UserAppInfo info) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The whole UserAppInfo crosses as one typed Parcelable behind its flag.
            writeTyped(data, info);
            remote.transact(68, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isUidRunning(int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(uid);
            remote.transact(71, data, reply, 0);
            reply.readException();
            // Any nonzero int counts as true, not only 1.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isAppRunning(String packageName, int userId, boolean foreground) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(userId);
            // foreground is written last, after userId, as 1 or 0.
            data.writeInt(foreground ? 1 : 0);
            remote.transact(13, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isVirtualAppProcess(String processName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(processName);
            remote.transact(58, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean isAppInactive(String packageName, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(userId);
            remote.transact(59, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setAppInactive(String packageName, boolean inactive, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            // inactive is written between the package and the user, not last as foreground is in
            // isAppRunning, because each request follows its own read order on the server.
            data.writeInt(inactive ? 1 : 0);
            data.writeInt(userId);
            remote.transact(60, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void serviceDoneExecuting(IBinder token, int type, int startId, int res) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(token);
            // type, startId and res pass through as plain ints, and the proxy checks none of them.
            data.writeInt(type);
            data.writeInt(startId);
            data.writeInt(res);
            remote.transact(66, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean finishReceiver(IBinder token) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(token);
            // Only the token is sent, and the boolean answer is the reply's int, with nonzero
            // meaning true.
            remote.transact(53, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ComponentName startService(Intent intent, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // A null intent is sent as the 0 flag alone, followed by userId.
            writeTyped(data, intent);
            data.writeInt(userId);
            remote.transact(55, data, reply, 0);
            reply.readException();
            // Null when the server wrote 0 as the presence flag.
            return reply.readInt() != 0 ? ComponentName.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void attachActivityToken(IBinder record, IBinder activityToken, int taskId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeStrongBinder(record);
            // The two binders go in order, record before activityToken, followed by taskId.
            data.writeStrongBinder(activityToken);
            data.writeInt(taskId);
            remote.transact(56, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void restartProcess(String packageName, String processName, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(processName);
            data.writeInt(userId);
            // Both names are written as strings and may be null, which writeString allows.
            remote.transact(57, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
