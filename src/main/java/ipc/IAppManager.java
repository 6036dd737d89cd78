package ipc;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;
import java.util.List;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.remote.InstalledAppInfo;

/** The engine's app manager service ("app"), descriptor me.kang.virtual.x.IAppManager. */
public interface IAppManager extends IInterface {
    boolean isAppInstalled(String packageName) throws RemoteException;

    boolean isPackageEnabled(String packageName) throws RemoteException;

    List<InstalledAppInfo> getInstalledApps() throws RemoteException;

    /** The result comes back through receiver (key "result"). */
    void installPackage(Uri uri, InstallOptions options, ResultReceiver receiver) throws RemoteException;

    boolean isAppInstalledAsUser(int userId, String packageName) throws RemoteException;

    InstalledAppInfo getInstalledAppInfo(String packageName, int flags, int userId) throws RemoteException;

    boolean isPackageActive(String packageName) throws RemoteException;

    boolean isRun64(String packageName) throws RemoteException;

    boolean setAppAlias(String packageName, int userId, String alias) throws RemoteException;

    boolean installPackageAsUser(int userId, String packageName) throws RemoteException;

    boolean uninstallPackageAsUser(int userId, String packageName) throws RemoteException;
}
