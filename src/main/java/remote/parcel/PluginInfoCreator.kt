package remote.parcel

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.remote.PluginInfo

/** Reads a PluginInfo in the order writeToParcel wrote it: string, int, string, int. */
class PluginInfoCreator : Parcelable.Creator<PluginInfo> {
    override fun createFromParcel(source: Parcel): PluginInfo =
        PluginInfo(source.readString(), source.readInt(), source.readString(), source.readInt())

    override fun newArray(size: Int): Array<PluginInfo?> = arrayOfNulls(size)
}
