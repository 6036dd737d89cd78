/*
 * Carries the requesting virtual app's package name through a Parcel as one string; the Parcel
 * constructor reads back exactly the single value writeToParcel writes.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** Who asks for a job with a callback: the virtual app's package. */
class JobRequestInfo(@JvmField var packageName: String?) : Parcelable {
    constructor(p: Parcel) : this(p.readString())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null package name is written as a null string and comes back as null.
        dest.writeString(packageName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<JobRequestInfo> {
            override fun createFromParcel(source: Parcel) = JobRequestInfo(source)
            override fun newArray(size: Int) = arrayOfNulls<JobRequestInfo>(size)
        }
    }
}
