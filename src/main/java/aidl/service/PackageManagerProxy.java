/*
 * Client side of the package service. Each IPackageManager method obtains a fresh pair of parcels,
 * writes the interface token and its arguments, and sends a blocking transaction with a fixed code
 * from 1 to 29. It then lets readException rethrow any exception the service reported before it
 * reads the result. Parcelable arguments and results share one convention: a leading int that is 1
 * when an object follows and 0 for null. writeTyped writes this marker, and each type's CREATOR
 * reads the object back. Both parcels are recycled in a finally block once the result has been
 * read. The codes and the argument order must stay in step with the server's reader.
 */
package aidl.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import java.util.ArrayList;
import java.util.List;
import me.kang.virtual.remote.ResolveResult;
import me.kang.virtual.x.server.pm.parse.ParsedPackageNames;

/**
 * Client proxy of the package service ("package"), descriptor
 * me.kang.virtual.x.server.IPackageManager. Transaction codes follow the AIDL rule: the methods of
 * IPackageManager in declaration order, from 1.
 */
public final class PackageManagerProxy implements IPackageManager {
    /**
     * This is written first in every request as the interface token. It has to match the
     * descriptor that the receiving stub checks.
     */
    private static final String DESCRIPTOR = "me.kang.virtual.x.server.IPackageManager";
    /**
     * The remote binder that every method transacts on; asBinder returns it unchanged.
     */
    private final IBinder remote;

    public PackageManagerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Writes the null marker used for every Parcelable argument: 1 followed by the object's
     * fields, or 0 alone for null, so the reader can tell absence from an empty object. For
     * example, a null ComponentName costs one int, and the next argument starts right after it.
     */
    private static void writeTyped(Parcel data, Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            // Flags 0 asks for a plain write, not the return-value form.
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    @Override
    public int checkPermission(String permName, String packageName) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(permName);
            data.writeString(packageName);
            remote.transact(1, data, reply, 0);
            // readException must come before the result is read. It consumes the header the server
            // writes first and throws if that header carries an exception, so a failed call never
            // yields a misread value.
            reply.readException();
            return reply.readInt();
        } finally {
            // Recycling in finally returns both parcels to the pool on success and on failure. The
            // int result has already been copied out before this runs.
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public boolean canHandleIntent(ComponentName componentName, Intent intent, String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // componentName and intent each go behind a null marker, so either may be null. str is
            // written raw, and writeString also accepts null.
            writeTyped(data, componentName);
            writeTyped(data, intent);
            data.writeString(str);
            remote.transact(2, data, reply, 0);
            reply.readException();
            // Any nonzero int reads as true, which matches the 1 or 0 that a boolean is written
            // as.
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getComponentEnabledSetting(ComponentName componentName, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, componentName);
            data.writeInt(i);
            remote.transact(3, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ApplicationInfo getApplicationInfo(String packageName, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            // flags travels as a 64-bit long, so bits above 31 reach the server intact.
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(4, data, reply, 0);
            reply.readException();
            // A leading 0 means the service found nothing, and the method returns null without
            // reading the rest of the reply. Otherwise ApplicationInfo's CREATOR rebuilds the
            // object from the bytes that follow.
            return reply.readInt() != 0 ? ApplicationInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ActivityInfo getActivityInfo(ComponentName componentName, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Same layout as getApplicationInfo, except that the first argument is a ComponentName
            // behind a null marker instead of a raw string.
            writeTyped(data, componentName);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(5, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ServiceInfo getServiceInfo(ComponentName componentName, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, componentName);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(6, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ServiceInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public PackageInfo getPackageInfo(String str, long j, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(str);
            data.writeLong(j);
            data.writeInt(i);
            remote.transact(7, data, reply, 0);
            reply.readException();
            // Uses the same string, long, int request order as getApplicationInfo but is sent
            // under code 7, and PackageInfo's CREATOR decodes the reply.
            return reply.readInt() != 0 ? PackageInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ProviderInfo getProviderInfoByComponent(ComponentName componentName, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Looks a provider up by component under code 8. getProviderInfo below looks one up by
            // a string under code 9. Both return null on a 0 marker.
            writeTyped(data, componentName);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(8, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ProviderInfo getProviderInfo(String str, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(str);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(9, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ProviderInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ActivityInfo getReceiverInfo(ComponentName componentName, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, componentName);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(10, data, reply, 0);
            reply.readException();
            // Receivers come back as ActivityInfo, the same type getActivityInfo reads, only under
            // code 10.
            return reply.readInt() != 0 ? ActivityInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String[] getPackagesForUid(int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(uid);
            remote.transact(11, data, reply, 0);
            reply.readException();
            // createStringArray reads a length and then that many strings. A negative length from
            // the server yields null rather than an empty array.
            return reply.createStringArray();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public String getNameForUid(int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeInt(uid);
            remote.transact(12, data, reply, 0);
            reply.readException();
            // A null string written by the server comes back as null.
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List queryIntentActivities(Intent intent, String str, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, intent);
            data.writeString(str);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(13, data, reply, 0);
            reply.readException();
            // readArrayList reads a list whose elements carry their own type tags. This class's
            // loader resolves any Parcelable element classes named in the reply. The list is raw,
            // so callers cast its elements, and a negative length gives null.
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /** Declared without RemoteException: a failed transaction is rethrown unchecked. */
    @Override
    public ArrayList queryIntentReceivers(Intent intent, String str, long flags, int i) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, intent);
            data.writeString(str);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(14, data, reply, 0);
            reply.readException();
            return reply.readArrayList(getClass().getClassLoader());
        } catch (RemoteException e) {
            // The original RemoteException is kept as the cause, so callers that catch
            // RuntimeException can still inspect it. The finally block below still recycles both
            // parcels.
            throw new RuntimeException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List queryIntentContentProviders(Intent intent, String str, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, intent);
            data.writeString(str);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(15, data, reply, 0);
            reply.readException();
            // Decodes the list the same way as queryIntentActivities; only the code, 15, differs.
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List queryIntentServices(Intent intent, String resolvedType, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, intent);
            data.writeString(resolvedType);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(16, data, reply, 0);
            reply.readException();
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ResolveInfo resolveIntent(Intent intent, String resolvedType, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, intent);
            data.writeString(resolvedType);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(17, data, reply, 0);
            reply.readException();
            // resolveIntent and resolveService differ only in their codes, 17 and 18. Each returns
            // a single ResolveInfo, or null on a 0 marker, unlike the query methods, which return
            // lists.
            return reply.readInt() != 0 ? ResolveInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ResolveInfo resolveService(Intent intent, String resolvedType, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, intent);
            data.writeString(resolvedType);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(18, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ResolveInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int getPackageUid(String packageName, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeInt(i);
            remote.transact(19, data, reply, 0);
            reply.readException();
            // Returns the int as written, with no marker. Which value stands for an unknown
            // package is decided by the server.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public PermissionInfo getPermissionInfo(String str, long j) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(str);
            // The permission lookups send no user id, only the name and a long flag word, under
            // codes 20 and 21.
            data.writeLong(j);
            remote.transact(20, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? PermissionInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public PermissionGroupInfo getPermissionGroupInfo(String str, long j) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(str);
            data.writeLong(j);
            remote.transact(21, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? PermissionGroupInfo.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public List getInstalledApplications(String str, String prefix, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(str);
            data.writeString(prefix);
            // This request carries two strings rather than a flag long, then the int. The reply is
            // decoded as a raw list like the query methods.
            data.writeInt(i);
            remote.transact(22, data, reply, 0);
            reply.readException();
            return reply.readArrayList(getClass().getClassLoader());
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public void setComponentEnabledSetting(ComponentName componentName, int enabledState, long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            writeTyped(data, componentName);
            data.writeInt(enabledState);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(23, data, reply, 0);
            // No result follows, but readException still runs, so a failure on the server reaches
            // the caller instead of being dropped.
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ResolveResult getPackageState(String packageName, int userId, long flags) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            // userId is written before flags here, the reverse of the lookups above, so the server
            // must read an int and then a long.
            data.writeInt(userId);
            data.writeLong(flags);
            remote.transact(24, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ResolveResult.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ResolveResult getSharedPackageState(long j, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The long goes first and the int second, as in getPackageStateForUser under code 26.
            // Both return a ResolveResult, or null on a 0 marker.
            data.writeLong(j);
            data.writeInt(i);
            remote.transact(25, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ResolveResult.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ResolveResult getPackageStateForUser(long flags, int i) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeLong(flags);
            data.writeInt(i);
            remote.transact(26, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? ResolveResult.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public ParsedPackageNames parsePackage(String str) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(str);
            remote.transact(27, data, reply, 0);
            reply.readException();
            // ParsedPackageNames is rebuilt through its own CREATOR after a 1 marker, or the
            // method returns null when the server writes 0.
            return reply.readInt() != 0 ? ParsedPackageNames.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public int installPackageAsUser(boolean z, String str, String arch, int userId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The boolean leads the request as an int, 1 for true and 0 for false, the same
            // encoding canHandleIntent reads back in its reply.
            data.writeInt(z ? 1 : 0);
            data.writeString(str);
            data.writeString(arch);
            data.writeInt(userId);
            remote.transact(28, data, reply, 0);
            reply.readException();
            // The server's int result is returned as written, with no marker in front.
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public IBinder getHostBinder() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The request carries only the interface token.
            remote.transact(29, data, reply, 0);
            reply.readException();
            // readStrongBinder returns the binder the server wrote, or null if it wrote none. The
            // returned IBinder stays usable after the reply is recycled.
            return reply.readStrongBinder();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
