/*
 * Server-side dispatcher for the storage service. onTransact handles codes 1 to 4 by casting this
 * object to VirtualStorageService, so it works only when the concrete instance is that class. Code
 * 1 sets a virtual path, code 2 reads it back, code 3 records a volume's mounted flag, and code 4
 * answers the mount query StorageManagerProxy sends.
 */
package aidl.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import me.kang.virtual.x.server.sm.StorageEntry;
import app.storage.VirtualStorageService;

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
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.example.virtual.x.server.IStorageManager");
        }
        if (code != IBinder.INTERFACE_TRANSACTION) {
            switch (code) {
                case 1: {
                    // Reads path, userId, then virtualPath, so callers must write them in that
                    // order.
                    String path = data.readString();
                    int userId = data.readInt();
                    String virtualPath = data.readString();
                    ((VirtualStorageService) this).setVirtualPath(path, userId, virtualPath);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    String path = data.readString();
                    int userId = data.readInt();
                    String virtualPath = ((VirtualStorageService) this).getVirtualPath(path, userId);
                    reply.writeNoException();
                    reply.writeString(virtualPath);
                    return true;
                }
                case 3: {
                    String path = data.readString();
                    int userId = data.readInt();
                    // The mounted flag arrives as an int, and any non-zero value means true.
                    boolean mounted = data.readInt() != 0;
                    VirtualStorageService service = (VirtualStorageService) this;
                    VirtualStorageService.checkUserId(userId);
                    // Locking on the user-storages object serialises this get-or-create and update
                    // with other code that synchronises on it.
                    synchronized (service.getUserStorages()) {
                        StorageEntry entry = service.getOrCreateConfig(path, userId);
                        // A null entry leaves nothing to update, but the change notification still
                        // fires.
                        if (entry != null) {
                            entry.mounted = mounted;
                        }
                        service.notifier.notifyChanged();
                    }
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    String path = data.readString();
                    int userId = data.readInt();
                    boolean isVolumeMounted = ((VirtualStorageService) this).isVolumeMounted(path, userId);
                    reply.writeNoException();
                    // Encodes the boolean as 1 or 0, which the proxy turns back into a boolean.
                    reply.writeInt(isVolumeMounted ? 1 : 0);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        } else {
            reply.writeString("com.example.virtual.x.server.IStorageManager");
            return true;
        }
    }
}
