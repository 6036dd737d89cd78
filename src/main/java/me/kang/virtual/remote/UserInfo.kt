package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** A user of the virtual space. */
class UserInfo(
    @JvmField var id: Int,
    @JvmField var name: String?,
    @JvmField var flags: Int,
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(this.flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel) = UserInfo(parcel.readInt(), parcel.readString(), parcel.readInt())

            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
