package creator

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.remote.InstalledUserInfo

/** Reads InstalledUserInfo in the order its writeToParcel writes: userId, appAlias. */
class InstalledUserInfoCreator : Parcelable.Creator<InstalledUserInfo> {
    override fun createFromParcel(parcel: Parcel) = InstalledUserInfo(parcel.readInt(), parcel.readString())

    override fun newArray(size: Int): Array<InstalledUserInfo?> = arrayOfNulls(size)
}
