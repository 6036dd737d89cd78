/*
 * Sends a list of parcelables as a count followed by each item written with its class name; the
 * creator reads the count, then that many items through this class's class loader.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** A list answer of a service call (running services, service infos) as one parcelable. */
class ParcelableResult(@JvmField val items: List<Parcelable?>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(items.size)
        for (item in items) out.writeParcelable(item, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableResult> = object : Parcelable.Creator<ParcelableResult> {
            override fun createFromParcel(source: Parcel): ParcelableResult {
                val size = source.readInt()
                // A list of 3 items arrives as 3 then three entries; an empty list is just 0, and
                // a null item comes back as null in its place.
                return ParcelableResult(List(size) { source.readParcelable<Parcelable>(ParcelableResult::class.java.classLoader) })
            }
            override fun newArray(size: Int): Array<ParcelableResult?> = arrayOfNulls(size)
        }
    }
}
