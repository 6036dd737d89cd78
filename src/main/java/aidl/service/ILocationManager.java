/*
 * Declares location queries that LocationManagerProxy sends over a binder, mostly keyed by a uid
 * and a package name.
 */
package aidl.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.LocationInfo;
import me.kang.virtual.remote.LocationRecord;

public interface ILocationManager extends IInterface {
    LocationInfo getLocationInfo(int uid, String pkg) throws RemoteException;

    /**
     * getLastLocation is the only call that takes neither a uid nor a package.
     */
    LocationInfo getLastLocation() throws RemoteException;

    int checkLocationPermission(int uid, String pkg) throws RemoteException;

    List getAllProviders(int uid, String pkg) throws RemoteException;

    List getEnabledProviders(int uid, String pkg) throws RemoteException;

    LocationRecord getLocationRecord(int uid, String pkg) throws RemoteException;
}
