/*
 * Binder interface returning a delegate IBinder and a ComponentName, served by BinderDelegateStub
 * and called through BinderDelegateProxy.
 */
package app.ipc;

import android.content.ComponentName;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBinderDelegate extends IInterface {
    IBinder getDelegateBinder() throws RemoteException;

    ComponentName getComponentName() throws RemoteException;
}
