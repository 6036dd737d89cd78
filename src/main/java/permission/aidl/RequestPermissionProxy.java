/*
 * Client side of IRequestPermission: packs the request code, permissions and grant results after
 * the interface token, sends transaction 1 to the remote binder, and turns the reply int into a
 * boolean.
 */
package permission.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class RequestPermissionProxy implements IRequestPermission {
    public final IBinder remote;

    public RequestPermissionProxy(IBinder mRemote) {
        this.remote = mRemote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
	public final boolean requestPermissions(int mRequestCode, String[] mPermissions, int[] mGrantResults) throws RemoteException {
        boolean mResult = false;
        Parcel mDate = Parcel.obtain();
        Parcel mReply = Parcel.obtain();

        try {
            mDate.writeInterfaceToken("me.kang.virtual.IStubRequestPermission");
            mDate.writeInt(mRequestCode);
            mDate.writeStringArray(mPermissions);
            mDate.writeIntArray(mGrantResults);
            this.remote.transact(1, mDate, mReply, 0);
            // Throws here if the remote side wrote an exception, so the result int is read only on
            // success.
            mReply.readException();
            mResult = mReply.readInt() != 0;
        } finally {
            mReply.recycle();
            mDate.recycle();
        }

        return mResult;
    }

}
