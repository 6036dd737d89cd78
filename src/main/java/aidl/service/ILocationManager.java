package aidl.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.LocationInfo;
import me.kang.virtual.remote.LocationRecord;

public interface ILocationManager extends IInterface {
    LocationInfo getLocationInfo(int i, String str) throws RemoteException;

    /**
     * This is the only call with no arguments. Every other method takes an int and then a string.
     */
    LocationInfo getLastLocation() throws RemoteException;

    int checkLocationPermission(int i, String str) throws RemoteException;

    List getAllProviders(int i, String str) throws RemoteException;

    List getEnabledProviders(int i, String str) throws RemoteException;

    LocationRecord getLocationRecord(int i, String str) throws RemoteException;
}
