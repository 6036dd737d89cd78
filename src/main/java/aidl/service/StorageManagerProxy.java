package aidl.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client-side proxy for IStorageManager. Only isVolumeMounted is exposed, on code 4.
 */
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
    public final boolean isVolumeMounted(String obj, int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IStorageManager");
            obtain.writeString(obj);
            obtain.writeInt(i);
            this.binder.transact(4, obtain, obtain2, 0);
            obtain2.readException();
            // The stub writes 1 for true and 0 for false.
            return obtain2.readInt() != 0;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
