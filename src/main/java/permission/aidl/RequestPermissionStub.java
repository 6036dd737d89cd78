/*
 * Server side of IRequestPermission: a Binder registered under the interface descriptor that
 * unpacks code-1 transactions into requestPermissions and replies with a no-exception marker and 1
 * or 0; other codes fall through to Binder's default handling.
 */
package permission.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder receiver of StubPermissionActivity's result; subclasses implement requestPermissions. */
public abstract class RequestPermissionStub extends Binder implements IRequestPermission {
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public RequestPermissionStub() {
        // Lets queryLocalInterface in the same process return this object, so local callers skip
        // parceling.
        this.attachInterface(this, "me.kang.virtual.IStubRequestPermission");
    }

    public IBinder asBinder() {
        return this;
    }

    @Override
	public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // user transaction codes must carry this interface's token
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("me.kang.virtual.IStubRequestPermission");
        }
        switch(code) {
            // Descriptor queries are answered with the same token the proxy writes.
            case IBinder.INTERFACE_TRANSACTION:
				reply.writeString("me.kang.virtual.IStubRequestPermission");
				return true;
			// Reads in the proxy's write order, int, string array, int array; the reply layout
			// must match what the proxy reads back.
			case 1:
				int mRequestCode = data.readInt();
				String[] mPermissions = data.createStringArray();
				int[] mGrantResults = data.createIntArray();
				boolean mResult = this.requestPermissions(mRequestCode, mPermissions, mGrantResults);
				reply.writeNoException();
				reply.writeInt(mResult ? 1 : 0);
				return true;
		}
		return super.onTransact(code, data, reply, flags);
    }

}
