/*
 * Client proxy that turns each installer call into a waiting Binder transaction on the held
 * IBinder. Every method obtains two Parcels, writes the descriptor and its arguments in a fixed
 * order, calls transact with that method's code, rethrows any remote exception through
 * readException, and reads the result. Both Parcels are recycled in finally even on failure.
 * Nullable objects are framed by a leading int: 0 for null, or 1 followed by the object's fields.
 * The server must use the same codes, argument order and framing, or every later read misaligns.
 */
package app.ipc;

import android.content.pm.IPackageInstallerCallback;
import android.content.pm.IPackageInstallerSession;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import me.kang.virtual.remote.InstallerInfo;
import me.kang.virtual.remote.ParcelableResult;
import me.kang.virtual.remote.SessionParams;

public final class PackageInstallerProxy implements IPackageInstaller {
    /**
     * Remote installer endpoint, kept for the proxy's life and returned by asBinder.
     */
    public final IBinder binder;

    public PackageInstallerProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void abandonSession(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The descriptor goes first so the receiving side can check that the request targets
            // this interface before reading arguments.
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(sessionId);
            this.binder.transact(4, data, reply, 0);
            // Nothing is read back, but readException still turns a server-side exception into a
            // local one.
            reply.readException();
        }
        finally {
            // Recycling here returns both Parcels to the pool even when transact or readException
            // throws.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void addCallback(IPackageInstallerCallback callback, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            // Sends the callback's binder so the server holds a handle to call into this process;
            // a null callback travels as a null binder.
            data.writeStrongInterface(callback);
            data.writeInt(userId);
            this.binder.transact(9, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int createSession(SessionParams params, String installerPackageName, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            // With params null the Parcel carries just 0; otherwise it carries 1 and then the
            // SessionParams fields, and the server reads the int to know whether to unpack them.
            if(params == null) {
                data.writeInt(0);
            }
            else {
                data.writeInt(1);
                params.writeToParcel(data, 0);
            }
            data.writeString(installerPackageName);
            data.writeInt(userId);
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            // The single int in the reply is returned as the result.
            return reply.readInt();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final InstallerInfo getInstallerInfo(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(sessionId);
            this.binder.transact(6, data, reply, 0);
            reply.readException();
            // 0 means the server sent no InstallerInfo, and the method returns null; otherwise the
            // object is rebuilt from the fields that follow.
            return reply.readInt() == 0 ? null : InstallerInfo.CREATOR.createFromParcel(reply);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final ParcelableResult getSessionInfo(int id) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(id);
            this.binder.transact(7, data, reply, 0);
            reply.readException();
            // Same null framing as getInstallerInfo, unpacked as a ParcelableResult.
            return reply.readInt() == 0 ? null : ParcelableResult.CREATOR.createFromParcel(reply);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final ParcelableResult getAppInfo(String packageName, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeString(packageName);
            data.writeInt(userId);
            this.binder.transact(8, data, reply, 0);
            reply.readException();
            return reply.readInt() == 0 ? null : ParcelableResult.CREATOR.createFromParcel(reply);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void uninstallPackage(int sessionId, String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(sessionId);
            data.writeString(name);
            this.binder.transact(3, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void removeCallback(IPackageInstallerCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            // Sends the callback without the userId that addCallback carries.
            data.writeStrongInterface(callback);
            this.binder.transact(10, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IPackageInstallerSession openSession(int sessionId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(sessionId);
            this.binder.transact(5, data, reply, 0);
            reply.readException();
            // asInterface wraps the returned binder in a session proxy, or returns the local
            // object if the binder lives in this process; a null binder yields null.
            return IPackageInstallerSession.Stub.asInterface(reply.readStrongBinder());
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setAppIcon(int sessionId, Bitmap bitmap) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(sessionId);
            if(bitmap == null) {
                data.writeInt(0);
            }
            else {
                data.writeInt(1);
                // The bitmap's pixel data travels inside this transaction Parcel, so a large
                // bitmap counts directly against the Binder transaction size limit.
                bitmap.writeToParcel(data, 0);
            }
            this.binder.transact(2, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void setPermissionsGranted(int sessionId, boolean granted) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IPackageInstaller");
            data.writeInt(sessionId);
            // The boolean is encoded as int 1 or 0.
            data.writeInt(granted ? 1 : 0);
            // The codes used across this proxy are 1 through 10 and 12; no method sends 11.
            this.binder.transact(12, data, reply, 0);
            reply.readException();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
