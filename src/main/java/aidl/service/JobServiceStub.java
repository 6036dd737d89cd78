package aidl.service;

import android.app.job.JobInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

import me.kang.virtual.remote.JobRequestInfo;
import me.kang.virtual.remote.RemoteJobWorkItem;

/**
 * Server-side base for IJobService2. Subclasses implement the methods, and onTransact unmarshals
 * each call in the order JobServiceProxy writes it.
 */
public abstract class JobServiceStub extends Binder implements IJobService2 {
    public static final int defaultFlags = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public JobServiceStub() {
        // Registering the descriptor lets queryLocalInterface return this object directly to
        // callers in the same process.
        attachInterface((IJobService2) this, "com.example.virtual.x.server.IJobService");
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        JobInfo jobInfo;
        JobRequestInfo jobRequestInfo;
        // Only user call codes, 1 to IBinder.LAST_CALL_TRANSACTION, carry an interface token.
        // System transactions skip the check.
        if (i >= 1 && i <= 16777215) {
            parcel.enforceInterface("com.example.virtual.x.server.IJobService");
        }
        // 1598968902 is IBinder.INTERFACE_TRANSACTION, which asks for the descriptor string.
        if (i != 1598968902) {
            JobInfo jobInfo3 = null;
            switch (i) {
                case 1:
                    int readInt = parcel.readInt();
                    // A zero flag means the proxy sent a null JobInfo, which is passed on as null.
                    if (parcel.readInt() != 0) {
                        jobInfo3 = JobInfo.CREATOR.createFromParcel(parcel);
                    }
                    int schedule = schedule(readInt, jobInfo3);
                    parcel2.writeNoException();
                    parcel2.writeInt(schedule);
                    return true;
                case 2:
                    cancel(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 3:
                    cancelAllJobs(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 4:
                    List allPendingJobs = getAllPendingJobs(parcel.readInt());
                    parcel2.writeNoException();
                    // This writes the count-then-flagged-items layout that createTypedArrayList
                    // reads on the proxy side.
                    int size = allPendingJobs.size();
                    parcel2.writeInt(size);
                    for (int i3 = 0; i3 < size; i3++) {
                        Parcelable jobInfo4 = (Parcelable) allPendingJobs.get(i3);
                        if (jobInfo4 != null) {
                            parcel2.writeInt(1);
                            // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, because the
                            // object is a return value.
                            jobInfo4.writeToParcel(parcel2, 1);
                        } else {
                            parcel2.writeInt(0);
                        }
                    }
                    return true;
                case 5:
                    int readInt2 = parcel.readInt();
                    // The two ints reach getPendingJob in wire order: first read, first argument.
                    JobInfo pendingJob = getPendingJob(readInt2, parcel.readInt());
                    parcel2.writeNoException();
                    if (pendingJob != null) {
                        parcel2.writeInt(1);
                        pendingJob.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case 6:
                    int readInt3 = parcel.readInt();
                    if (parcel.readInt() != 0) {
                        jobInfo = JobInfo.CREATOR.createFromParcel(parcel);
                    } else {
                        jobInfo = null;
                    }
                    if (parcel.readInt() != 0) {
                        jobRequestInfo = (JobRequestInfo) JobRequestInfo.CREATOR.createFromParcel(parcel);
                    } else {
                        jobRequestInfo = null;
                    }
                    int scheduleWithCallback = scheduleWithCallback(readInt3, jobInfo, jobRequestInfo);
                    parcel2.writeNoException();
                    parcel2.writeInt(scheduleWithCallback);
                    return true;
                case 7:
                    int readInt4 = parcel.readInt();
                    JobInfo enqueued = parcel.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(parcel) : null;
                    RemoteJobWorkItem workItem = parcel.readInt() != 0 ? RemoteJobWorkItem.CREATOR.createFromParcel(parcel) : null;
                    int enqueue = enqueue(readInt4, enqueued, workItem);
                    parcel2.writeNoException();
                    parcel2.writeInt(enqueue);
                    return true;
                // Unknown codes go to Binder's default handling.
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        } else {
            parcel2.writeString("com.example.virtual.x.server.IJobService");
            return true;
        }
    }
}
