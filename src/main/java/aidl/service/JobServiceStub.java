/*
 * Server side of the job service. This Binder subclass checks the interface token in onTransact
 * and decodes arguments for codes 1 to 7 in the order JobServiceProxy writes them. It then calls
 * the matching abstract method that a subclass implements, and writes a no-exception header
 * followed by any result. The constructor registers this object under the descriptor, so
 * queryLocalInterface in the same process returns it directly. Unknown codes go to Binder's own
 * handling.
 */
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

public abstract class JobServiceStub extends Binder implements IJobService2 {
    public static final int defaultFlags = 0;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    public JobServiceStub() {
        attachInterface((IJobService2) this, "com.example.virtual.x.server.IJobService");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        JobInfo jobInfo;
        JobRequestInfo jobRequestInfo;
        // enforceInterface throws SecurityException when the caller's token names a different
        // descriptor.
        if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.example.virtual.x.server.IJobService");
        }
        // IBinder.INTERFACE_TRANSACTION asks for the descriptor string.
        if (code != IBinder.INTERFACE_TRANSACTION) {
            JobInfo jobInfo3 = null;
            switch (code) {
                case 1: {
                    int uid = data.readInt();
                    if (data.readInt() != 0) {
                        jobInfo3 = JobInfo.CREATOR.createFromParcel(data);
                    }
                    // The implementation runs before writeNoException, so if it throws, neither
                    // the header nor a result is written here.
                    int schedule = schedule(uid, jobInfo3);
                    reply.writeNoException();
                    reply.writeInt(schedule);
                    return true;
                }
                case 2: {
                    // Java evaluates arguments left to right, so the first readInt is the uid and
                    // the second is the jobId, matching the proxy's write order.
                    cancel(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    cancelAllJobs(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    List allPendingJobs = getAllPendingJobs(data.readInt());
                    reply.writeNoException();
                    // getAllPendingJobs must return a non-null list, since size() is called on it.
                    // The count written first lets the proxy's createTypedArrayList know how many
                    // flagged elements follow.
                    int size = allPendingJobs.size();
                    reply.writeInt(size);
                    for (int index = 0; index < size; index++) {
                        // Each element is cast to Parcelable, so the list may hold only Parcelable
                        // objects or null.
                        Parcelable job = (Parcelable) allPendingJobs.get(index);
                        if (job != null) {
                            reply.writeInt(1);
                            // The flag marks the object as a return value.
                            job.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                        } else {
                            reply.writeInt(0);
                        }
                    }
                    return true;
                }
                case 5: {
                    int uid = data.readInt();
                    // The uid is read into a local first so it is consumed before the jobId.
                    JobInfo pendingJob = getPendingJob(uid, data.readInt());
                    reply.writeNoException();
                    if (pendingJob != null) {
                        reply.writeInt(1);
                        pendingJob.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 6: {
                    int uid = data.readInt();
                    // Two independent flags follow the uid, one per object, in the same order the
                    // proxy writes them.
                    if (data.readInt() != 0) {
                        jobInfo = JobInfo.CREATOR.createFromParcel(data);
                    } else {
                        jobInfo = null;
                    }
                    if (data.readInt() != 0) {
                        jobRequestInfo = (JobRequestInfo) JobRequestInfo.CREATOR.createFromParcel(data);
                    } else {
                        jobRequestInfo = null;
                    }
                    int scheduleWithCallback = scheduleWithCallback(uid, jobInfo, jobRequestInfo);
                    reply.writeNoException();
                    reply.writeInt(scheduleWithCallback);
                    return true;
                }
                case 7: {
                    int uid = data.readInt();
                    // Uses the same layout as case 6, with a RemoteJobWorkItem as the second
                    // object.
                    JobInfo enqueued = data.readInt() != 0 ? JobInfo.CREATOR.createFromParcel(data) : null;
                    RemoteJobWorkItem workItem = data.readInt() != 0 ? RemoteJobWorkItem.CREATOR.createFromParcel(data) : null;
                    int enqueue = enqueue(uid, enqueued, workItem);
                    reply.writeNoException();
                    reply.writeInt(enqueue);
                    return true;
                }
                default:
                    // Codes outside 1 to 7 go to Binder's handling, which returns false for codes
                    // it does not recognise.
                    return super.onTransact(code, data, reply, flags);
            }
        } else {
            // This code lies outside the call-code range, so it is answered without the token
            // check above.
            reply.writeString("com.example.virtual.x.server.IJobService");
            return true;
        }
    }
}
