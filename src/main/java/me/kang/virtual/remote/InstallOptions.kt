package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable

/**
 * How a package is installed into the virtual space: run from its source APK in place or from a
 * copy, whether listeners are told, what to do when it is there already, and the alias to show.
 */
class InstallOptions(
    @JvmField var useSourceLocationApk: Boolean = false,
    @JvmField var notify: Boolean = true,
    @JvmField var updateStrategy: UpdateStrategy = UpdateStrategy.COMPARE_VERSION,
    @JvmField var appAlias: String? = null,
) : Parcelable {

    enum class UpdateStrategy {
        TERMINATE_IF_EXIST,
        FORCE_UPDATE,
        COMPARE_VERSION,
        IGNORE_NEW_VERSION,
    }

    override fun describeContents(): Int = 0

    /** Written in the order InstallOptionsCreator reads. */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (useSourceLocationApk) 1 else 0)
        out.writeInt(if (notify) 1 else 0)
        out.writeString(updateStrategy.name)
        out.writeString(appAlias)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstallOptions> = InstallOptionsCreator()

        @JvmStatic
        fun makeOptions(useSourceLocationApk: Boolean, notify: Boolean, updateStrategy: UpdateStrategy): InstallOptions {
            return InstallOptions(useSourceLocationApk, notify, updateStrategy)
        }
    }
}
