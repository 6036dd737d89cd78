package me.kang.virtual.x.server.job

import android.app.job.JobInfo
import android.os.Parcel
import android.os.Parcelable
import job.service.JobRecordCreator

/** A scheduled virtual job: the app's JobInfo and the package that asked for it (may be null). */
class JobRecord(@JvmField val jobInfo: JobInfo, @JvmField val packageName: String?) : Parcelable {
    constructor(p: Parcel) : this(JobInfo.CREATOR.createFromParcel(p), p.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        jobInfo.writeToParcel(dest, flags)
        dest.writeString(packageName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = JobRecordCreator()
    }
}
