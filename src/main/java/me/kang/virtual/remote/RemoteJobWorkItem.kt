package me.kang.virtual.remote

import android.app.job.JobWorkItem
import android.os.Parcel
import android.os.Parcelable

/** A work item a virtual app enqueues for its job, as it travels to the engine's job service. */
class RemoteJobWorkItem(@JvmField val item: JobWorkItem?) : Parcelable {
    constructor(p: Parcel) : this(if (p.readInt() != 0) JobWorkItem.CREATOR.createFromParcel(p) else null)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (item != null) {
            dest.writeInt(1)
            item.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemoteJobWorkItem> {
            override fun createFromParcel(source: Parcel) = RemoteJobWorkItem(source)
            override fun newArray(size: Int) = arrayOfNulls<RemoteJobWorkItem>(size)
        }
    }
}
