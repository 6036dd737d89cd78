/*
 * Client side of the job service. Each method marshals its arguments into a pooled Parcel, makes a
 * blocking transaction on the wrapped binder, rethrows any exception the server wrote, then reads
 * the result. Arguments go in the exact order JobServiceStub reads them for the same code. Each
 * nullable parcelable is preceded by an int flag: 1 when present, 0 for null. Both parcels are
 * recycled in finally, so the result is fully read before the method returns.
 */
package aidl.service;

import android.app.job.JobInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.JobRequestInfo;
import me.kang.virtual.remote.RemoteJobWorkItem;

public final class JobServiceProxy implements IJobService2 {
    public final IBinder binder;

    public JobServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final int schedule(int uid, JobInfo jobInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // The token must equal the descriptor JobServiceStub enforces for call codes, or its
            // enforceInterface rejects the call.
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            if (jobInfo != null) {
                data.writeInt(1);
                jobInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            // Flags 0 make this a two-way call that blocks until the reply is filled.
            this.binder.transact(1, data, reply, 0);
            // Rethrows an exception written by the server; otherwise it consumes the no-exception
            // header so the next read sees the result.
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final JobInfo getPendingJob(int uid, int jobId) throws RemoteException {
        JobInfo jobInfo;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            data.writeInt(jobId);
            this.binder.transact(5, data, reply, 0);
            reply.readException();
            if (reply.readInt() != 0) {
                jobInfo = JobInfo.CREATOR.createFromParcel(reply);
            } else {
                jobInfo = null;
            }
            return jobInfo;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final void cancel(int uid, int jobId) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            data.writeInt(jobId);
            this.binder.transact(2, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final List getAllPendingJobs(int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            this.binder.transact(4, data, reply, 0);
            reply.readException();
            // createTypedArrayList reads the count the stub wrote, then a presence flag per
            // element, so null entries come back as null list items.
            return reply.createTypedArrayList(JobInfo.CREATOR);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int scheduleWithCallback(int uid, JobInfo jobInfo, JobRequestInfo jobRequestInfo) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            if (jobInfo != null) {
                data.writeInt(1);
                jobInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (jobRequestInfo != null) {
                data.writeInt(1);
                jobRequestInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.binder.transact(6, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void cancelAllJobs(int uid) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            this.binder.transact(3, data, reply, 0);
            reply.readException();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int enqueue(int uid, JobInfo jobInfo, RemoteJobWorkItem workItem) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.example.virtual.x.server.IJobService");
            data.writeInt(uid);
            if (jobInfo != null) {
                data.writeInt(1);
                jobInfo.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            if (workItem != null) {
                data.writeInt(1);
                workItem.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            this.binder.transact(7, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
