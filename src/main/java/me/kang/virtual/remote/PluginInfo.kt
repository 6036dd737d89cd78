/*
 * Carries a package name, user id, APK path and flags across a Parcel, written in that order,
 * which any reader must follow.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.os.OsState
import remote.parcel.PluginInfoCreator

class PluginInfo(
    @JvmField var packageName: String?,
    @JvmField var userId: Int,
    @JvmField var apkPath: String?,
    @JvmField var flags: Int
) : Parcelable {

    constructor() : this(null, 0, null, OsState.defaultFlags())

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageName)
        out.writeInt(userId)
        out.writeString(apkPath)
        // this.flags is the stored field; the parameter flags holds write options.
        out.writeInt(this.flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PluginInfo> = PluginInfoCreator()
    }
}
