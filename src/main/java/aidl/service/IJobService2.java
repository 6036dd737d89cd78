/*
 * Declares the job-scheduling calls that JobServiceProxy sends over a binder and JobServiceStub
 * dispatches to an implementation, each keyed by a caller uid.
 */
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
    int schedule(int uid, JobInfo jobInfo) throws RemoteException;

    JobInfo getPendingJob(int uid, int jobId) throws RemoteException;

    void cancel(int uid, int jobId) throws RemoteException;

    List getAllPendingJobs(int uid) throws RemoteException;

    /**
     * scheduleWithCallback and enqueue each carry two nullable parcelables, which the proxy and
     * stub send behind separate presence flags in argument order.
     */
    int scheduleWithCallback(int uid, JobInfo jobInfo, JobRequestInfo jobRequestInfo) throws RemoteException;

    void cancelAllJobs(int uid) throws RemoteException;

    int enqueue(int uid, JobInfo jobInfo, RemoteJobWorkItem workItem) throws RemoteException;
}
