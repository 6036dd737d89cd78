package me.kang.virtual.remote

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/**
 * A broadcast of the engine for a hosted app ("_VA_|_data_" extra): the user it is for (-1 any),
 * the app's intent, and the package it targets (null any).
 */
class RemoteIntentData(
    @JvmField val userId: Int,
    @JvmField val intent: Intent?,
    @JvmField val targetPackage: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        if (parcel.readInt() != 0) Intent.CREATOR.createFromParcel(parcel) else null,
        parcel.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userId)
        if (intent != null) {
            dest.writeInt(1)
            intent.writeToParcel(dest, flags)
        } else dest.writeInt(0)
        dest.writeString(targetPackage)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RemoteIntentData> {
            override fun createFromParcel(parcel: Parcel) = RemoteIntentData(parcel)
            override fun newArray(size: Int) = arrayOfNulls<RemoteIntentData>(size)
        }
    }
}
