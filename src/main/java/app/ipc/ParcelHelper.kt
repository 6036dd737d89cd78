package app.ipc

import android.os.Parcel
import android.os.Parcelable

/** Nullable typed objects in a parcel: an int flag (0 = null), then the object. */
object ParcelHelper {
    @JvmStatic
    fun <T> readTypedObject(parcel: Parcel, creator: Parcelable.Creator<T>): T? =
        if (parcel.readInt() != 0) creator.createFromParcel(parcel) else null

    @JvmStatic
    fun writeTypedObject(parcel: Parcel, value: Parcelable?, flags: Int) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, flags)
        }
    }
}
