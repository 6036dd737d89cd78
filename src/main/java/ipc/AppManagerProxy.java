package ipc;

import android.net.Uri;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import java.util.List;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.remote.InstalledAppInfo;

/**
 * Client proxy of the app manager. Transaction codes are those of ipc.AppManagerStub (1
 * isAppInstalled, 5 getInstalledApps, 10 installPackage, 11 isAppInstalledAsUser, 16 isAppEnabled);
 * calls the stub has no code for throw RemoteException.
 */
public final class AppManagerProxy implements IAppManager {
    private static final String DESCRIPTOR = "me.kang.virtual.x.IAppManager";
    private final IBinder remote;

    public AppManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    private boolean callBoolean(int code, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            remote.transact(code, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static RemoteException notServed(String method) {
        return new RemoteException("the app manager serves no transaction for " + method);
    }

    @Override
    public boolean isAppInstalled(String packageName) throws RemoteException {
        return callBoolean(1, packageName);
    }

    @Override
    public boolean isPackageEnabled(String packageName) throws RemoteException {
        return callBoolean(16, packageName);
    }

    @Override
    public List<InstalledAppInfo> getInstalledApps() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(0);
            remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.createTypedArrayList(InstalledAppInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void installPackage(Uri uri, InstallOptions options, ResultReceiver receiver) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, uri);
            writeTyped(data, options);
            writeTyped(data, receiver);
            remote.transact(10, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    private static void writeTyped(Parcel data, android.os.Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    @Override
    public boolean isAppInstalledAsUser(int userId, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(userId);
            data.writeString(packageName);
            remote.transact(11, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public InstalledAppInfo getInstalledAppInfo(String packageName, int flags, int userId) throws RemoteException {
        throw notServed("getInstalledAppInfo");
    }

    @Override
    public boolean isPackageActive(String packageName) throws RemoteException {
        throw notServed("isPackageActive");
    }

    @Override
    public boolean isRun64(String packageName) throws RemoteException {
        throw notServed("isRun64");
    }

    @Override
    public boolean setAppAlias(String packageName, int userId, String alias) throws RemoteException {
        throw notServed("setAppAlias");
    }

    @Override
    public boolean installPackageAsUser(int userId, String packageName) throws RemoteException {
        throw notServed("installPackageAsUser");
    }

    @Override
    public boolean uninstallPackageAsUser(int userId, String packageName) throws RemoteException {
        throw notServed("uninstallPackageAsUser");
    }
}
