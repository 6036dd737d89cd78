/*
 * Client side of a two-call Binder interface. Each call writes the interface descriptor, sends a
 * fixed code over the held IBinder, rethrows any remote exception, and then reads the result, so
 * codes and reply layout must match BinderDelegateStub.onTransact.
 */
package app.ipc;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderDelegateProxy implements IBinderDelegate {
    /**
     * Remote endpoint for every transaction; asBinder hands it out unchanged.
     */
    public final IBinder binder;

    public BinderDelegateProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final IBinder getDelegateBinder() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IBinderDelegateService");
            // Code 2 is what the stub dispatches to getDelegateBinder, and flags 0 makes the call
            // wait so reply is filled before it is read.
            this.binder.transact(2, data, reply, 0);
            reply.readException();
            return reply.readStrongBinder();
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final ComponentName getComponentName() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("me.kang.virtual.x.server.IBinderDelegateService");
            this.binder.transact(1, data, reply, 0);
            reply.readException();
            // A leading 0 means the server wrote null; otherwise the ComponentName fields follow.
            return reply.readInt() == 0 ? null : ComponentName.CREATOR.createFromParcel(reply);
        }
        finally {
            reply.recycle();
            data.recycle();
        }
    }
}
