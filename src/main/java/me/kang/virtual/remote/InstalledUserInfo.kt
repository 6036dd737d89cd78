/*
 * Parcelable holder for a user id and optional app alias, written in that order; CREATOR comes
 * from InstalledUserInfoCreator.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

import creator.InstalledUserInfoCreator

@Suppress("unused")
data class InstalledUserInfo(
    val userId: Int,
    val appAlias: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(userId)
        out.writeString(appAlias)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstalledUserInfo> = InstalledUserInfoCreator()
    }
}
