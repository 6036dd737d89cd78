package binder.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;
import android.os.ShellCallback;

import java.io.FileDescriptor;
import java.util.Map;

import app.binder.ServiceInfoRegistry;
import hook.method.HookManager;
import mirror.android.os.ServiceManager;

/**
 * A service binder whose local interface is the hooked proxy: put in place of the system binder,
 * every asInterface on it gives the proxy, while transactions still reach the original binder.
 */
public class BinderStub extends HookManager implements IBinder {

    private final IBinder baseBinder;

    public BinderStub(IInterface baseInterface) {
        super(baseInterface, (Class<?>[]) null);
        baseBinder = baseInterface == null ? null : baseInterface.asBinder();
        addHook(new BinderProxyHandler(this));
    }

    /**
     * Puts this binder in ServiceManager's cache under the service name, where the framework's
     * managers look first, and in the registry the ServiceManager hook answers from.
     */
    public void replaceService(String name) {
        Map<String, IBinder> cache = ServiceManager.sCache.get();
        if (cache != null) {
            cache.put(name, this);
        }
        ServiceInfoRegistry.addService(name, this);
    }

    @Override
    public String getInterfaceDescriptor() throws RemoteException {
        return baseBinder.getInterfaceDescriptor();
    }

    @Override
    public boolean pingBinder() {
        return baseBinder.pingBinder();
    }

    @Override
    public boolean isBinderAlive() {
        return baseBinder.isBinderAlive();
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return (IInterface) proxy;
    }

    @Override
    public void dump(FileDescriptor fd, String[] args) throws RemoteException {
        baseBinder.dump(fd, args);
    }

    @Override
    public void dumpAsync(FileDescriptor fd, String[] args) throws RemoteException {
        baseBinder.dumpAsync(fd, args);
    }

    @Override
    public void shellCommand(FileDescriptor in, FileDescriptor out, FileDescriptor err, String[] args,
                             ShellCallback callback, ResultReceiver resultReceiver) throws RemoteException {
        baseBinder.shellCommand(in, out, err, args, callback, resultReceiver);
    }

    @Override
    public boolean transact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return baseBinder.transact(code, data, reply, flags);
    }

    @Override
    public void linkToDeath(DeathRecipient recipient, int flags) throws RemoteException {
        baseBinder.linkToDeath(recipient, flags);
    }

    @Override
    public boolean unlinkToDeath(DeathRecipient recipient, int flags) {
        return baseBinder.unlinkToDeath(recipient, flags);
    }
}
