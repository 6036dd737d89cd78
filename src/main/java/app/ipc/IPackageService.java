/*
 * Remote interface for per-user package queries and changes, where each call may throw
 * RemoteException. getInstallerPackage, notifyInstall and queryIntents share the argument list
 * uid, packageName, name and userId.
 */
package app.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageService extends IInterface {
    boolean isAppInstalled(String packageName, int userId) throws RemoteException;

    void setAppHidden(String packageName, boolean hidden, int userId) throws RemoteException;

    String getInstallerPackage(int uid, String packageName, String name, int userId) throws RemoteException;

    void deleteApp(String packageName, int userId) throws RemoteException;

    void notifyInstall(int uid, String packageName, String name, int userId) throws RemoteException;

    int queryIntents(int uid, String packageName, String name, int userId) throws RemoteException;
}
