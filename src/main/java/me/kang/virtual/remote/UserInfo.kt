package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/** A user of the virtual space. */
class UserInfo(
    @JvmField var id: Int,
    @JvmField var name: String?,
    @JvmField var flags: Int,
) : Parcelable {
    /** Numbers users in creation order; stays with the user for its life. */
    @JvmField var serialNumber: Int = 0

    /** Set while the user is being created or removed. */
    @JvmField var partial: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeInt(this.flags)
        out.writeInt(serialNumber)
        out.writeInt(if (partial) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel) = UserInfo(parcel.readInt(), parcel.readString(), parcel.readInt()).apply {
                serialNumber = parcel.readInt()
                partial = parcel.readInt() != 0
            }

            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
