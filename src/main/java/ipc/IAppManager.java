/*
 * Declares the binder interface of the engine's app manager: fifteen calls of its own, plus
 * default methods that only forward to one of them. The defaults add no transactions, so any
 * implementation of the fifteen calls also answers them.
 */
package ipc;

import android.net.Uri;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.ResultReceiver;
import java.util.List;
import me.kang.virtual.remote.InstallOptions;
import me.kang.virtual.remote.InstalledAppInfo;
import me.kang.virtual.remote.InstalledUserInfo;

/**
 * The engine's app manager service ("app"), descriptor me.kang.virtual.x.IAppManager, served by
 * aidl.service.AppManagerService through ipc.AppManagerStub. The default methods are the names
 * the client side (AppManagerHelper, VirtualBoxCore) calls.
 */
public interface IAppManager extends IInterface {
    boolean isInstalled(String packageName) throws RemoteException;

    boolean isInWhitelist(String packageName) throws RemoteException;

    /** The result comes back through receiver (key "result"). */
    void installPackage(Uri uri, InstallOptions options, ResultReceiver receiver) throws RemoteException;

    List<InstalledAppInfo> getInstalledApps() throws RemoteException;

    boolean isLaunched(String packageName, int userId) throws RemoteException;

    boolean isRunOnPlugin(String packageName) throws RemoteException;

    InstalledAppInfo getInstalledAppInfoForUser(String packageName, int flags, int userId) throws RemoteException;

    boolean isReady() throws RemoteException;

    boolean isPackageInstalledForUser(int userId, String packageName) throws RemoteException;

    boolean markUserInstalled(int userId, String packageName) throws RemoteException;

    boolean uninstallPackageForUser(int userId, String packageName) throws RemoteException;

    boolean deletePackage(String packageName) throws RemoteException;

    boolean setAppAlias(String packageName, int userId, String alias) throws RemoteException;

    List<InstalledUserInfo> getInstalledUsers(String packageName) throws RemoteException;

    int getPackageId(String packageName) throws RemoteException;

    /**
     * isAppInstalled, isPackageEnabled and isPackageActive all return isInstalled's answer, so for
     * a given package the three never differ from each other or from it.
     */
    default boolean isAppInstalled(String packageName) throws RemoteException {
        return isInstalled(packageName);
    }

    default boolean isPackageEnabled(String packageName) throws RemoteException {
        return isInstalled(packageName);
    }

    default boolean isPackageActive(String packageName) throws RemoteException {
        return isInstalled(packageName);
    }

    default boolean isAppInstalledAsUser(int userId, String packageName) throws RemoteException {
        return isPackageInstalledForUser(userId, packageName);
    }

    /**
     * This is the same as getInstalledAppInfoForUser, so through the proxy it returns null when
     * the server reports no such app for that user.
     */
    default InstalledAppInfo getInstalledAppInfo(String packageName, int flags, int userId) throws RemoteException {
        return getInstalledAppInfoForUser(packageName, flags, userId);
    }

    /**
     * isRun64 returns whatever isInWhitelist returns and makes no separate query.
     */
    default boolean isRun64(String packageName) throws RemoteException {
        return isInWhitelist(packageName);
    }

    /**
     * Takes no file: it forwards to markUserInstalled with the same user and package, whereas
     * installPackage is the call that receives a Uri.
     */
    default boolean installPackageAsUser(int userId, String packageName) throws RemoteException {
        return markUserInstalled(userId, packageName);
    }

    default boolean uninstallPackageAsUser(int userId, String packageName) throws RemoteException {
        return uninstallPackageForUser(userId, packageName);
    }
}
