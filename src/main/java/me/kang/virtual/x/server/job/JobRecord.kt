package me.kang.virtual.x.server.job

import android.app.job.JobInfo
import android.os.Parcel
import android.os.Parcelable
import job.service.JobRecordCreator

/**
 * A scheduled virtual job: the app's JobInfo, the package that asked for it (may be null) and the id
 * of the host job that the system runs it under (0: none).
 */
class JobRecord(@JvmField val jobInfo: JobInfo, @JvmField val packageName: String?) : Parcelable {
    @JvmField
    var hostJobId = 0

    constructor(p: Parcel) : this(JobInfo.CREATOR.createFromParcel(p), p.readString()) {
        hostJobId = p.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        jobInfo.writeToParcel(dest, flags)
        dest.writeString(packageName)
        dest.writeInt(hostJobId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = JobRecordCreator()
    }
}
