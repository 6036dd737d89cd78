package dc;

import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Client proxy of IPluginCaller; getIcon is transaction 1 (the interface's only method). */
public final class PluginCallerProxy implements IPluginCaller {
    private static final String DESCRIPTOR = "me.kang.virtual.remote.IPluginCaller";
    private final IBinder remote;

    public PluginCallerProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public Bitmap getIcon() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            remote.transact(1, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0 ? Bitmap.CREATOR.createFromParcel(reply) : null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
