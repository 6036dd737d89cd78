package me.kang.virtual.x.server.job

import android.os.Parcel
import android.os.Parcelable
import job.service.JobKeyCreator

/** A virtual job's identity: the calling virtual uid and the app's job id. */
data class JobKey(@JvmField val uid: Int, @JvmField val jobId: Int) : Parcelable {
    constructor(p: Parcel) : this(p.readInt(), p.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(uid)
        dest.writeInt(jobId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<*> = JobKeyCreator()
    }
}
