package me.kang.virtual.x.server.lm

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.remote.LocationInfo
import me.kang.virtual.remote.LocationRecord

/**
 * Fake-location settings of one package (or the global ones). mode 0: off, 1: follow the global
 * config, 2: use this config. Parcel order: mode, record, enabled providers, all providers,
 * location (LocationConfigStore reads the global config in that order).
 */
class VLocConfig() : Parcelable {
    @JvmField var mode = 0
    @JvmField var record: LocationRecord? = null
    @JvmField var enabledProviders: MutableList<LocationRecord>? = null
    @JvmField var allProviders: MutableList<LocationRecord>? = null
    @JvmField var location: LocationInfo? = null

    constructor(p: Parcel) : this() {
        mode = p.readInt()
        record = p.readParcelable(LocationRecord::class.java.classLoader)
        enabledProviders = p.createTypedArrayList(LocationRecord.CREATOR)
        allProviders = p.createTypedArrayList(LocationRecord.CREATOR)
        location = p.readParcelable(LocationInfo::class.java.classLoader)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(mode)
        dest.writeParcelable(record, flags)
        dest.writeTypedList(enabledProviders)
        dest.writeTypedList(allProviders)
        dest.writeParcelable(location, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VLocConfig> {
            override fun createFromParcel(source: Parcel) = VLocConfig(source)
            override fun newArray(size: Int) = arrayOfNulls<VLocConfig>(size)
        }
    }
}
