/*
 * Declares a remote interface whose methods cover activities, services, broadcasts, content
 * providers, processes, tasks and packages. Every method can throw RemoteException, so callers
 * must handle a failed or dead remote side. Most calls take an int userId to scope the request.
 * Many identify an activity, service or connection by an IBinder token rather than by name, so the
 * same token must be passed back to later calls that refer to it.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import me.kang.virtual.remote.ParcelableResult;
import me.kang.virtual.remote.PluginInfo;
import me.kang.virtual.remote.ProcessRecord;
import me.kang.virtual.remote.RemoteBinderHolder;
import me.kang.virtual.remote.RemoteRecord;

public interface IActivityService extends IInterface {
    boolean checkPermission(String permission, int userId, boolean flag) throws RemoteException;

    void clearPackageData(String packageName, int userId) throws RemoteException;

    void killApplication(String packageName, int userId) throws RemoteException;

    void sendBroadcast(IBinder token, Intent intent, boolean flag, int userId) throws RemoteException;

    void publishService(RemoteRecord record, int userId) throws RemoteException;

    IBinder getContentProvider(int userId, ProviderInfo providerInfo) throws RemoteException;

    void attachApplication(IBinder token, IBinder binder, int userId) throws RemoteException;

    ComponentName getComponentName(int userId, IBinder token) throws RemoteException;

    /**
     * Returns a ParcelableResult wrapper rather than a typed info object, which the caller must
     * unpack itself.
     */
    ParcelableResult resolveService(String packageName, int flags, int value, int userId) throws RemoteException;

    ProcessRecord getProcessRecord(int pid) throws RemoteException;

    /**
     * unbindService and isBindingAlive receive only a userId and the connection binder, so that
     * binder is the only handle they are given to a binding made here.
     */
    void bindService(IBinder token, Intent intent, IBinder connection, int userId) throws RemoteException;

    boolean isUserRunning(int userId) throws RemoteException;

    String getProcessName(int pid) throws RemoteException;

    boolean isServiceRunning(IBinder token) throws RemoteException;

    void setEnabled(String packageName, boolean enabled, int userId) throws RemoteException;

    int getUidForUser(int userId) throws RemoteException;

    void setTaskState(IBinder token, int taskId, int state, int flags, int userId) throws RemoteException;

    RemoteBinderHolder resolveIntent(String action, String type, int userId) throws RemoteException;

    RemoteRecord getActivityRecord(IBinder token) throws RemoteException;

    int getTaskId(int id) throws RemoteException;

    void registerReceiver(PluginInfo info) throws RemoteException;

    void setPackageState(String packageName, int state) throws RemoteException;

    /**
     * Takes the Intent together with an already resolved ActivityInfo, plus the resultTo token,
     * resultWho and requestCode that accompany a result request, and returns an int.
     */
    int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho, int requestCode, int userId) throws RemoteException;

    boolean isTokenValid(int userId, IBinder token) throws RemoteException;

    /**
     * Starts several intents in one call, with their resolved types passed as a separate String
     * array.
     */
    int startActivities(Intent[] intents, String[] resolvedTypes, IBinder token, Bundle options, int userId) throws RemoteException;

    boolean isPackageHidden(String packageName) throws RemoteException;

    /**
     * Returns a raw ArrayList, so the element type is not fixed by this signature and callers must
     * cast each element.
     */
    ArrayList getRunningTasks(int userId) throws RemoteException;

    void releaseToken(int userId, IBinder token) throws RemoteException;

    String getCallingPackage(int userId, IBinder token) throws RemoteException;

    void unbindService(int userId, IBinder connection) throws RemoteException;

    boolean isBindingAlive(int userId, IBinder connection) throws RemoteException;

    String getPackageForToken(int userId, IBinder token) throws RemoteException;

    int startProcess(boolean flag, String packageName, int uid, int userId) throws RemoteException;

    ComponentName getTopComponent(int userId, IBinder token) throws RemoteException;

    void grantUriPermission(String packageName, String uri, int userId) throws RemoteException;

    boolean isPackageInstalled(String packageName, int userId) throws RemoteException;
}
