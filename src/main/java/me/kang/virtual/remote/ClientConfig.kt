package me.kang.virtual.remote

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable

/**
 * A virtual process as the server hands it to a stub process (StubProvider's "_VA_|_init_process_",
 * IActivityManager.resolveService): the app process name, the stub process index (vpid) and its
 * flag, the virtual uid of the process (user * 100000 + app id) and the server's token for the
 * process (set from "_VA_|_client_conf_binder_").
 */
class ClientConfig(
    @JvmField val processName: String?,
    @JvmField val processId: Int,
    @JvmField val processFlag: Int
) : Parcelable {
    @JvmField
    var binder: IBinder? = null

    @JvmField
    var vuid: Int = 0

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(), parcel.readInt()) {
        binder = parcel.readStrongBinder()
        vuid = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(processName)
        dest.writeInt(processId)
        dest.writeInt(processFlag)
        dest.writeStrongBinder(binder)
        dest.writeInt(vuid)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String = "ClientConfig(processName=$processName, vpid=$processId, flag=$processFlag)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ClientConfig> {
            override fun createFromParcel(parcel: Parcel) = ClientConfig(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ClientConfig>(size)
        }
    }
}
