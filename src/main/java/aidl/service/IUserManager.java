package aidl.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;

import me.kang.virtual.remote.UserInfo;

/**
 * Code 13 asks for getUserCount (the server stub, app.ipc.UserManagerStub2, has no such code) and
 * code 2 serves removeUser.
 */
public interface IUserManager extends IInterface {
    int getUserCount() throws RemoteException;

    UserInfo findUser(String str, int i) throws RemoteException;

    void removeUser(int i) throws RemoteException;

    /**
     * The boolean travels as 1 or 0 on transaction code 6.
     */
    ArrayList<UserInfo> getUsers(boolean z) throws RemoteException;

    UserInfo getUserInfo(int i) throws RemoteException;

    int getMaxUserCount() throws RemoteException;

    void setMaxUserCount(int count) throws RemoteException;
}
