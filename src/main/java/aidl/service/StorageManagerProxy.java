/*
 * Client side of the storage mount query. isVolumeMounted sends path then userId on code 4, the
 * order StorageManagerStub reads them, and maps the int reply to a boolean.
 */
package aidl.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class StorageManagerProxy implements IStorageManager {
    public final IBinder binder;

    public StorageManagerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final boolean isVolumeMounted(String path, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IStorageManager");
            data.writeString(path);
            data.writeInt(userId);
            this.binder.transact(4, data, reply, 0);
            reply.readException();
            // Any non-zero int counts as mounted; the stub writes 1 or 0.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
