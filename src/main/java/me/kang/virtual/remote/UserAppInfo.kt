/*
 * Parcelable record of an app's name, version, alias and user id; the Creator is supplied by
 * UserAppInfoCreator.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

import creator.UserAppInfoCreator

import me.kang.virtual.os.UserHandleHelper

@Suppress("unused")
class UserAppInfo(
    var name: String?,
    var version: Int,
    var alias: String?,
    var userId: Int,
) : Parcelable {

    /**
     * Leaves name and alias null and version 0, taking the user id from
     * UserHandleHelper.myUserId().
     */
    constructor() : this(null, 0, null, UserHandleHelper.myUserId())

    override fun describeContents(): Int = 0

    /**
     * This field order is the order a reader of the parcel must follow.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeInt(version)
        out.writeString(alias)
        out.writeInt(userId)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<UserAppInfo> = UserAppInfoCreator()
    }
}
