package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** A location provider as a virtual app sees it: its name and the position it reports. */
class LocationRecord(@JvmField var provider: String?, @JvmField var location: LocationInfo?) : Parcelable {
    constructor(p: Parcel) : this(p.readString(), p.readParcelable(LocationInfo::class.java.classLoader))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(provider)
        dest.writeParcelable(location, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationRecord> {
            override fun createFromParcel(source: Parcel) = LocationRecord(source)
            override fun newArray(size: Int) = arrayOfNulls<LocationRecord>(size)
        }
    }
}
