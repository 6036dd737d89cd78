/*
 * Turns each INotificationManager call into one binder transaction on the remote service. The
 * private call helper writes the interface token and the arguments in the order given, transacts,
 * and lets readException rethrow any exception the service wrote into the reply. Each public
 * method then reads its single result, if it has one, and recycles the reply, because call hands
 * the reply back still open for exactly that read.
 */
package aidl.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Client side of the "notification" service (codes of NotificationManagerStub). */
public final class NotificationManagerProxy implements INotificationManager {
    private final IBinder remote;

    public NotificationManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Writes the token and the args (Integer, Boolean or String) in order and returns the reply. */
    private Parcel call(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(NotificationManagerStub.DESCRIPTOR);
            for (Object arg : args) {
                // Boxing decides the wire type. An int argument arrives as Integer, a boolean as
                // Boolean and is written as 1 or 0, and anything else, including null, is cast to
                // String; a null string is still accepted by writeString.
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else if (arg instanceof Boolean) {
                    data.writeInt((Boolean) arg ? 1 : 0);
                } else {
                    data.writeString((String) arg);
                }
            }
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    @Override
    public int checkNotificationOp(int id, String from, String tag, int userId) throws RemoteException {
        Parcel reply = call(1, id, from, tag, userId);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public String resolveTag(int id, String from, String tag, int userId) throws RemoteException {
        Parcel reply = call(2, id, from, tag, userId);
        try {
            return reply.readString();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isNotificationEnabled(String packageName, int userId) throws RemoteException {
        Parcel reply = call(3, packageName, userId);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public void setNotificationEnabled(String packageName, boolean enabled, int userId) throws RemoteException {
        call(4, packageName, enabled, userId).recycle();
    }

    @Override
    public void addNotification(int id, String tag, String packageName, int userId) throws RemoteException {
        call(5, id, tag, packageName, userId).recycle();
    }

    @Override
    public void cancelAllNotifications(String packageName, int userId) throws RemoteException {
        call(6, packageName, userId).recycle();
    }
}
