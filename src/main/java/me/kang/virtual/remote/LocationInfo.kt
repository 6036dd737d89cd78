/*
 * Parcels a fake position as three doubles and then one float; the Parcel constructor reads them
 * in the same order, so writeToParcel and it must change together.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** A fake position handed to a virtual app: latitude, longitude, altitude (m), accuracy (m). */
class LocationInfo(
    @JvmField var latitude: Double,
    @JvmField var longitude: Double,
    @JvmField var altitude: Double = 0.0,
    @JvmField var accuracy: Float = 0f
) : Parcelable {
    /**
     * Reads latitude, longitude, altitude, then accuracy; for example LocationInfo(1.0, 2.0) takes
     * the defaults and is written as 1.0, 2.0, 0.0, 0f.
     */
    constructor(p: Parcel) : this(p.readDouble(), p.readDouble(), p.readDouble(), p.readFloat())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
        dest.writeDouble(altitude)
        dest.writeFloat(accuracy)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationInfo> {
            override fun createFromParcel(source: Parcel) = LocationInfo(source)
            override fun newArray(size: Int) = arrayOfNulls<LocationInfo>(size)
        }
    }
}
