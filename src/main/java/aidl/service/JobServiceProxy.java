package aidl.service;

import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.JobRequestInfo;
import me.kang.virtual.remote.RemoteJobWorkItem;

/**
 * Client-side binder proxy for IJobService2. Each call writes the interface token, then its
 * arguments in exactly the order JobServiceStub reads them.
 */
public final class JobServiceProxy implements IJobService2 {
    public final IBinder binder;

    public JobServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final int schedule(int i, JobInfo jobInfo) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            // The token must match the descriptor the stub enforces, or the remote side rejects
            // the call.
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            // A 1/0 presence flag precedes each nullable parcelable, so the stub knows whether one
            // follows.
            if (jobInfo != null) {
                obtain.writeInt(1);
                jobInfo.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            // Code 1 is dispatched to schedule by the stub, so the codes must stay in step on both
            // sides.
            this.binder.transact(1, obtain, obtain2, 0);
            // This rethrows any exception the remote side wrote, before the result is read.
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final JobInfo getPendingJob(int i, int i2) throws RemoteException {
        JobInfo createFromParcel;
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            obtain.writeInt(i2);
            this.binder.transact(5, obtain, obtain2, 0);
            obtain2.readException();
            // A zero flag means the remote side returned no job, so null is passed back.
            if (obtain2.readInt() != 0) {
                createFromParcel = JobInfo.CREATOR.createFromParcel(obtain2);
            } else {
                createFromParcel = null;
            }
            return createFromParcel;
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final void cancel(int i, int i2) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            obtain.writeInt(i2);
            this.binder.transact(2, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final List getAllPendingJobs(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            this.binder.transact(4, obtain, obtain2, 0);
            obtain2.readException();
            // This reads a count followed by flagged entries, which is the layout the stub writes
            // for code 4.
            return obtain2.createTypedArrayList(JobInfo.CREATOR);
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final int scheduleWithCallback(int i, JobInfo jobInfo, JobRequestInfo jobRequestInfo) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            if (jobInfo != null) {
                obtain.writeInt(1);
                jobInfo.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            // The request-info flag comes after the job info, matching the stub's read order for
            // code 6.
            if (jobRequestInfo != null) {
                obtain.writeInt(1);
                jobRequestInfo.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            this.binder.transact(6, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void cancelAllJobs(int i) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            this.binder.transact(3, obtain, obtain2, 0);
            obtain2.readException();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }

    @Override
    public final int enqueue(int i, JobInfo jobInfo, RemoteJobWorkItem workItem) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        Parcel obtain2 = Parcel.obtain();
        try {
            obtain.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            obtain.writeInt(i);
            if (jobInfo != null) {
                obtain.writeInt(1);
                jobInfo.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            if (workItem != null) {
                obtain.writeInt(1);
                workItem.writeToParcel(obtain, 0);
            } else {
                obtain.writeInt(0);
            }
            this.binder.transact(7, obtain, obtain2, 0);
            obtain2.readException();
            return obtain2.readInt();
        } finally {
            obtain2.recycle();
            obtain.recycle();
        }
    }
}
