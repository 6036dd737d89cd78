/*
 * Declares a package-manager contract: permission checks, component and package info lookups,
 * uid-to-package mapping, intent queries and resolution, installed-application listing, component
 * enabled state, package-state results, package parsing and install, and a host binder. Most
 * lookups take a long flags value and a trailing int. Every method but queryIntentReceivers
 * declares RemoteException.
 */
package aidl.service;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import me.kang.virtual.remote.ResolveResult;
import me.kang.virtual.x.server.pm.parse.ParsedPackageNames;

public interface IPackageManager extends IInterface {
    int checkPermission(String permName, String packageName) throws RemoteException;

    boolean canHandleIntent(ComponentName componentName, Intent intent, String str) throws RemoteException;

    int getComponentEnabledSetting(ComponentName componentName, int i) throws RemoteException;

    ApplicationInfo getApplicationInfo(String packageName, long flags, int i) throws RemoteException;

    ActivityInfo getActivityInfo(ComponentName componentName, long flags, int i) throws RemoteException;

    ServiceInfo getServiceInfo(ComponentName componentName, long flags, int i) throws RemoteException;

    PackageInfo getPackageInfo(String str, long j, int i) throws RemoteException;

    /**
     * There are two provider lookups: this one by ComponentName and the next by a string, both
     * with long flags and a trailing int.
     */
    ProviderInfo getProviderInfoByComponent(ComponentName componentName, long flags, int i) throws RemoteException;

    ProviderInfo getProviderInfo(String str, long flags, int i) throws RemoteException;

    ActivityInfo getReceiverInfo(ComponentName componentName, long flags, int i) throws RemoteException;

    String[] getPackagesForUid(int uid) throws RemoteException;

    String getNameForUid(int uid) throws RemoteException;

    List queryIntentActivities(Intent intent, String str, long flags, int i) throws RemoteException;

    /**
     * Unlike its siblings, this method declares no RemoteException and returns ArrayList rather
     * than List, so implementers cannot throw that checked exception here.
     */
    ArrayList queryIntentReceivers(Intent intent, String str, long flags, int i);

    List queryIntentContentProviders(Intent intent, String str, long flags, int i) throws RemoteException;

    List queryIntentServices(Intent intent, String resolvedType, long flags, int i) throws RemoteException;

    ResolveInfo resolveIntent(Intent intent, String resolvedType, long flags, int i) throws RemoteException;

    ResolveInfo resolveService(Intent intent, String resolvedType, long flags, int i) throws RemoteException;

    int getPackageUid(String packageName, int i) throws RemoteException;

    PermissionInfo getPermissionInfo(String str, long j) throws RemoteException;

    PermissionGroupInfo getPermissionGroupInfo(String str, long j) throws RemoteException;

    List getInstalledApplications(String str, String prefix, int i) throws RemoteException;

    /**
     * This is the setter paired with getComponentEnabledSetting. It takes the new enabled state
     * plus long flags and an int, while the getter takes only the component and an int.
     */
    void setComponentEnabledSetting(ComponentName componentName, int enabledState, long flags, int i) throws RemoteException;

    /**
     * The three package-state calls all return ResolveResult, but only getPackageState names a
     * package; the other two take only a long and an int.
     */
    ResolveResult getPackageState(String packageName, int userId, long flags) throws RemoteException;

    ResolveResult getSharedPackageState(long j, int i) throws RemoteException;

    ResolveResult getPackageStateForUser(long flags, int i) throws RemoteException;

    ParsedPackageNames parsePackage(String str) throws RemoteException;

    int installPackageAsUser(boolean z, String str, String arch, int userId) throws RemoteException;

    IBinder getHostBinder() throws RemoteException;
}
