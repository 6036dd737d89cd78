/*
 * Receives transactions for the notification service and unpacks them into calls on the abstract
 * INotificationManager methods that a subclass implements. The constructor registers this object
 * under DESCRIPTOR, so a same-process queryLocalInterface can return it directly. onTransact
 * checks the token, reads the arguments in the order the proxy wrote them, and writes the
 * no-exception marker before any result, which is the layout readException on the client expects.
 */
package aidl.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Server side of INotificationManager: codes 1-6 in the interface's order. */
public abstract class NotificationManagerStub extends Binder implements INotificationManager {
    public static final String DESCRIPTOR = "me.kang.virtual.x.server.INotificationManager";

    public NotificationManagerStub() {
        attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1 to 6 go to Binder's default handling. Because of this, the switch can
        // treat its default branch as code 6.
        if (code < 1 || code > 6) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 1: {
                // Java evaluates arguments left to right, so these reads consume id, from, tag and
                // userId in the same order NotificationManagerProxy wrote them.
                int result = checkNotificationOp(data.readInt(), data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }
            case 2: {
                String result = resolveTag(data.readInt(), data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            case 3: {
                boolean result = isNotificationEnabled(data.readString(), data.readInt());
                reply.writeNoException();
                reply.writeInt(result ? 1 : 0);
                return true;
            }
            case 4:
                setNotificationEnabled(data.readString(), data.readInt() != 0, data.readInt());
                reply.writeNoException();
                return true;
            case 5:
                addNotification(data.readInt(), data.readString(), data.readString(), data.readInt());
                reply.writeNoException();
                return true;
            default:
                cancelAllNotifications(data.readString(), data.readInt());
                reply.writeNoException();
                return true;
        }
    }
}
