/*
 * Sends a list of package-service results with Parcel.writeList, which tags each element with its
 * type, and reads it back as an ArrayList through this class's loader.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** A list answer of the package service (package states). */
class ResolveResult(@JvmField var methodResult: List<*>?) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list is written as length -1 and read back as null.
        out.writeList(methodResult)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResolveResult> = object : Parcelable.Creator<ResolveResult> {
            override fun createFromParcel(parcel: Parcel) =
                ResolveResult(parcel.readArrayList(ResolveResult::class.java.classLoader))

            override fun newArray(size: Int): Array<ResolveResult?> = arrayOfNulls(size)
        }
    }
}
