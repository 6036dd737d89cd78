/*
 * Declares the activity manager calls made from the client side. ActivityManagerProxy turns each
 * into one Binder transaction with its own code, and a server stub answers it. Every method throws
 * RemoteException, which the proxy also uses to rethrow errors the server reports.
 */
package aidl.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import me.kang.virtual.remote.ClientConfig;
import me.kang.virtual.remote.UserAppInfo;

/** The engine's activity manager service ("activity"), descriptor me.kang.virtual.x.server.IActivityManager. */
public interface IActivityManager extends IInterface {
    /**
     * The proxy returns the reply's int for the pid as it is.
     */
    int getProcessState(int pid) throws RemoteException;

    int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho,
            int requestCode, int userId) throws RemoteException;

    /**
     * virtualRuntime crosses the transaction as an int, 1 or 0.
     */
    int queryProvider(boolean virtualRuntime, String authority, int flags, int userId) throws RemoteException;

    /**
     * May return null when the server sends back no provider binder.
     */
    IBinder acquireProvider(int userId, ProviderInfo info) throws RemoteException;

    /**
     * Null when the server answers with a 0 presence flag.
     */
    ClientConfig resolveService(String packageName, String className, int userId) throws RemoteException;

    void setServiceState(IBinder token, int localVersion, int fingerPrint, int pid, int userId) throws RemoteException;

    /** The service of the token bound the intent: its binder goes to the intent's connections. */
    void publishService(IBinder token, Intent intent, IBinder service, int userId) throws RemoteException;

    void forceStopPackage(String packageName, int userId) throws RemoteException;

    void registerApplication(UserAppInfo info) throws RemoteException;

    boolean isUidRunning(int uid) throws RemoteException;

    /**
     * foreground is passed through to the server as a plain flag.
     */
    boolean isAppRunning(String packageName, int userId, boolean foreground) throws RemoteException;

    boolean isVirtualAppProcess(String processName) throws RemoteException;

    boolean isAppInactive(String packageName, int userId) throws RemoteException;

    /**
     * inactive is sent before userId, unlike the flag in isAppRunning.
     */
    void setAppInactive(String packageName, boolean inactive, int userId) throws RemoteException;

    void serviceDoneExecuting(IBinder token, int type, int startId, int res) throws RemoteException;

    /** The hosted receiver of the broadcast (its pending result's token) finished. */
    boolean finishReceiver(IBinder token) throws RemoteException;

    /**
     * Null when the server returns no component.
     */
    ComponentName startService(Intent intent, int userId) throws RemoteException;

    void attachActivityToken(IBinder record, IBinder activityToken, int taskId) throws RemoteException;

    void restartProcess(String packageName, String processName, int userId) throws RemoteException;
}
