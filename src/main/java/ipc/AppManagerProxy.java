/*
 * Turns the app manager's calls into binder transactions on a remote IBinder and reads back the
 * replies. Most methods go through call, which writes the interface token and the arguments, runs
 * a blocking transaction and rethrows any exception the server wrote. The method then reads its
 * result from the returned reply and recycles it. callBoolean serves the methods whose reply is a
 * single int used as a flag. installPackage builds its own one-way parcel and reads no reply.
 */
package ipc;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import java.util.List;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.remote.InstalledAppInfo;
import me.kang.virtual.remote.InstalledUserInfo;

/** Client proxy of the app manager; transaction codes are those of ipc.AppManagerStub. */
public final class AppManagerProxy implements IAppManager {
    /**
     * Every request starts with this token, written by call or by installPackage, and the
     * receiving stub checks it against its own descriptor, so the string has to match on both
     * sides.
     */
    private static final String DESCRIPTOR = "me.kang.virtual.x.IAppManager";
    private final IBinder remote;

    public AppManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /** Sends the token and args (Integer or String, in order); returns the reply positioned after the exception header. */
    private Parcel call(int code, Object... args) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Primitive int parameters arrive boxed as Integer and go through writeInt. Every
            // other argument, a null String included, goes through writeString, so the order of
            // args is the order the stub reads them in.
            for (Object arg : args) {
                if (arg instanceof Integer) {
                    data.writeInt((Integer) arg);
                } else {
                    data.writeString((String) arg);
                }
            }
            // Flag 0 makes the call synchronous: it blocks until the server has filled reply.
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // On failure the reply is recycled here because the caller never receives it; on
            // success the caller owns the reply and has to recycle it.
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    private boolean callBoolean(int code, Object... args) throws RemoteException {
        Parcel reply = call(code, args);
        try {
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isInstalled(String packageName) throws RemoteException {
        return callBoolean(1, packageName);
    }

    @Override
    public List<InstalledUserInfo> getInstalledUsers(String packageName) throws RemoteException {
        Parcel reply = call(2, packageName);
        try {
            return reply.createTypedArrayList(InstalledUserInfo.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public InstalledAppInfo getInstalledAppInfoForUser(String packageName, int flags, int userId) throws RemoteException {
        Parcel reply = call(3, packageName, flags, userId);
        try {
            // The reply holds a presence int before the object: 0 gives null, and any other value
            // means an InstalledAppInfo follows in the same parcel.
            return reply.readInt() != 0 ? InstalledAppInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
        }
    }

    @Override
    public List<InstalledAppInfo> getInstalledApps() throws RemoteException {
        Parcel reply = call(4);
        try {
            // createTypedArrayList reads a count, where -1 gives null rather than an empty list,
            // then a presence int before each item.
            return reply.createTypedArrayList(InstalledAppInfo.CREATOR);
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean isLaunched(String packageName, int userId) throws RemoteException {
        return callBoolean(7, packageName, userId);
    }

    @Override
    public boolean isReady() throws RemoteException {
        return callBoolean(9);
    }

    @Override
    public void installPackage(Uri uri, InstallOptions options, ResultReceiver receiver) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, uri);
            writeTyped(data, options);
            writeTyped(data, receiver);
            // This is one-way with a null reply, so the call returns once the transaction is
            // queued, nothing is read back, and an exception on the server side does not reach
            // this caller.
            remote.transact(10, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    /**
     * Writes 1 followed by the object's own parcel form, or 0 alone for null, the same presence
     * layout that getInstalledAppInfoForUser reads on the reply side.
     */
    private static void writeTyped(Parcel data, android.os.Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    @Override
    public boolean isPackageInstalledForUser(int userId, String packageName) throws RemoteException {
        // Here userId is written before packageName, the reverse of isLaunched and setAppAlias,
        // and the stub has to read them in this order.
        return callBoolean(11, userId, packageName);
    }

    @Override
    public boolean markUserInstalled(int userId, String packageName) throws RemoteException {
        return callBoolean(12, userId, packageName);
    }

    @Override
    public boolean uninstallPackageForUser(int userId, String packageName) throws RemoteException {
        return callBoolean(13, userId, packageName);
    }

    @Override
    public boolean isRunOnPlugin(String packageName) throws RemoteException {
        return callBoolean(14, packageName);
    }

    @Override
    public boolean isInWhitelist(String packageName) throws RemoteException {
        return callBoolean(16, packageName);
    }

    @Override
    public int getPackageId(String packageName) throws RemoteException {
        Parcel reply = call(17, packageName);
        try {
            return reply.readInt();
        } finally {
            reply.recycle();
        }
    }

    @Override
    public boolean deletePackage(String packageName) throws RemoteException {
        return callBoolean(18, packageName);
    }

    @Override
    public boolean setAppAlias(String packageName, int userId, String alias) throws RemoteException {
        return callBoolean(19, packageName, userId, alias);
    }
}
