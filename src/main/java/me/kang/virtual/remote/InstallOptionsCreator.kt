/*
 * Rebuilds InstallOptions from a parcel, reading two ints as booleans, an UpdateStrategy enum
 * name, then a nullable string.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

class InstallOptionsCreator : Parcelable.Creator<InstallOptions> {
    override fun createFromParcel(parcel: Parcel) = InstallOptions(
        parcel.readInt() != 0, parcel.readInt() != 0, InstallOptions.UpdateStrategy.valueOf(parcel.readString()!!), parcel.readString()
    )

    override fun newArray(size: Int): Array<InstallOptions?> = arrayOfNulls(size)
}
