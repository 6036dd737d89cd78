/*
 * Server side of the same interface. onTransact checks the descriptor, runs getComponentName for
 * code 1 and getDelegateBinder for code 2, and writes results in the layout BinderDelegateProxy
 * reads. Subclasses supply those two methods, and other codes fall through to Binder's default
 * handling.
 */
package app.ipc;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class BinderDelegateStub extends Binder implements IBinderDelegate {
    public BinderDelegateStub() {
        // Registering under the descriptor lets queryLocalInterface in this process return the
        // object itself instead of a proxy.
        this.attachInterface(this, "me.kang.virtual.x.server.IBinderDelegateService");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override  // android.os.Binder
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if(code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            // Only user call codes carry the interface token; system codes such as
            // INTERFACE_TRANSACTION arrive without one, so checking them would fail.
            data.enforceInterface("me.kang.virtual.x.server.IBinderDelegateService");
        }
        if(code != IBinder.INTERFACE_TRANSACTION) {
            switch(code) {
                case 1: {
                    ComponentName componentName = this.getComponentName();
                    // The no-exception marker must come first because the proxy calls
                    // readException before reading the value.
                    reply.writeNoException();
                    if(componentName == null) {
                        // Null is sent as 0, and a value as 1 followed by its fields, matching the
                        // proxy's readInt check.
                        reply.writeInt(0);
                    }
                    else {
                        reply.writeInt(1);
                        componentName.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    return true;
                }
                case 2: {
                    IBinder delegateBinder = this.getDelegateBinder();
                    reply.writeNoException();
                    reply.writeStrongBinder(delegateBinder);
                    return true;
                }
                default: {
                    break;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        // Answers a descriptor query with the interface name so callers can learn which interface
        // this binder serves.
        reply.writeString("me.kang.virtual.x.server.IBinderDelegateService");
        return true;
    }
}
