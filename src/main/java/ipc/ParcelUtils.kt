package ipc

import android.os.Parcel
import android.os.Parcelable

/** Parcel helpers of the engine's binder stubs. */
object ParcelUtils {
    /** A list as createTypedArrayList reads it: -1 for null, else the count and each item flagged. */
    @JvmStatic
    fun writeTypedList(parcel: Parcel, list: List<Parcelable?>?) {
        if (list == null) {
            parcel.writeInt(-1)
            return
        }
        parcel.writeInt(list.size)
        for (item in list) {
            if (item != null) {
                parcel.writeInt(1)
                item.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
            } else {
                parcel.writeInt(0)
            }
        }
    }
}
