/*
 * Declares a single query: whether a volume path is mounted for a user.
 */
package aidl.service;

import android.os.IInterface;
import android.os.RemoteException;

public interface IStorageManager extends IInterface {

    boolean isVolumeMounted(String path, int userId) throws RemoteException;
}
