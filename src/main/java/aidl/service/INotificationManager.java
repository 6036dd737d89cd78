/*
 * Declares the six calls of the notification binder service, each taking a user id.
 * NotificationManagerProxy sends them and NotificationManagerStub serves them under codes 1 to 6,
 * which follow the declaration order here.
 */
package aidl.service;

import android.os.IInterface;
import android.os.RemoteException;

/** The engine's notification service ("notification"), descriptor me.kang.virtual.x.server.INotificationManager. */
public interface INotificationManager extends IInterface {
    int checkNotificationOp(int id, String from, String tag, int userId) throws RemoteException;

    String resolveTag(int id, String from, String tag, int userId) throws RemoteException;

    boolean isNotificationEnabled(String packageName, int userId) throws RemoteException;

    void setNotificationEnabled(String packageName, boolean enabled, int userId) throws RemoteException;

    void addNotification(int id, String tag, String packageName, int userId) throws RemoteException;

    void cancelAllNotifications(String packageName, int userId) throws RemoteException;
}
