package aidl.service;

import android.app.job.JobInfo;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.JobRequestInfo;
import me.kang.virtual.remote.RemoteJobWorkItem;

/**
 * Job scheduling contract. The stub dispatches codes 1 to 7 to these methods, with
 * getAllPendingJobs on 4 and getPendingJob on 5.
 */
public interface IJobService2 extends IInterface {
    int schedule(int i, JobInfo jobInfo) throws RemoteException;

    JobInfo getPendingJob(int i, int i2) throws RemoteException;

    void cancel(int i, int i2) throws RemoteException;

    List getAllPendingJobs(int i) throws RemoteException;

    int scheduleWithCallback(int i, JobInfo jobInfo, JobRequestInfo jobRequestInfo) throws RemoteException;

    void cancelAllJobs(int i) throws RemoteException;

    int enqueue(int i, JobInfo jobInfo, RemoteJobWorkItem workItem) throws RemoteException;
}
