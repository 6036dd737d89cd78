package creator

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.remote.UserAppInfo

/** Reads UserAppInfo in the order its writeToParcel writes: name, version, alias, userId. */
class UserAppInfoCreator : Parcelable.Creator<UserAppInfo> {
    override fun createFromParcel(parcel: Parcel) =
        UserAppInfo(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readInt())

    override fun newArray(size: Int): Array<UserAppInfo?> = arrayOfNulls(size)
}
