package aidl.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import me.kang.virtual.x.server.sm.StorageEntry;
import app.storage.VirtualStorageService;

/**
 * Server-side base for IStorageManager. onTransact casts this to VirtualStorageService, so only
 * that subclass can serve these calls.
 */
public abstract class StorageManagerStub extends Binder implements IStorageManager {
    public static final int defaultFlags = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public StorageManagerStub() {
        attachInterface((IStorageManager) this, "com.example.virtual.x.server.IStorageManager");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel reply, int i2) throws RemoteException {
        // Only user call codes carry an interface token. System transactions such as the
        // descriptor query skip the check.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("com.example.virtual.x.server.IStorageManager");
        }
        if (i != 1598968902) {
            switch (i) {
                case 1: {
                    // Code 1 reads a string, an int and a string, in that order, before calling
                    // setVirtualPath.
                    String readString = parcel.readString();
                    int readInt = parcel.readInt();
                    String readString2 = parcel.readString();
                    ((VirtualStorageService) this).setVirtualPath(readString, readInt, readString2);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    String readString3 = parcel.readString();
                    int readInt2 = parcel.readInt();
                    String virtualPath = ((VirtualStorageService) this).getVirtualPath(readString3, readInt2);
                    reply.writeNoException();
                    reply.writeString(virtualPath);
                    return true;
                }
                case 3: {
                    String readString4 = parcel.readString();
                    int readInt3 = parcel.readInt();
                    // Booleans travel as ints, and any nonzero value means true.
                    boolean z = parcel.readInt() != 0;
                    VirtualStorageService storageManagerService2 = (VirtualStorageService) this;
                    // The user id is checked before the lock is taken.
                    VirtualStorageService.checkUserId(readInt3);
                    // The lookup, the update and the change notification run under one lock. Other
                    // holders of the lock never see the config between the update and the
                    // notification.
                    synchronized (storageManagerService2.getUserStorages()) {
                        StorageEntry orCreateConfig2 = storageManagerService2.getOrCreateConfig(readString4, readInt3);
                        // getOrCreateConfig may return null. In that case only the notification
                        // fires.
                        if (orCreateConfig2 != null) {
                            orCreateConfig2.mounted = z;
                        }
                        storageManagerService2.notifier.notifyChanged();
                    }
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    String readString5 = parcel.readString();
                    int readInt4 = parcel.readInt();
                    boolean isVolumeMounted = ((VirtualStorageService) this).isVolumeMounted(readString5, readInt4);
                    reply.writeNoException();
                    // This matches the proxy's readInt() != 0.
                    reply.writeInt(isVolumeMounted ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(i, parcel, reply, i2);
            }
        } else {
            reply.writeString("com.example.virtual.x.server.IStorageManager");
            return true;
        }
    }
}
