/*
 * Stores three per-user flags of a package and parcels each one as an int, 1 for true and 0 for
 * false. Reading treats any nonzero int as true. The order launched, hidden, installed must be the
 * same on both sides.
 */
package me.kang.virtual.x.server.pm

import android.os.Parcel
import android.os.Parcelable

/** One virtual user's state of an installed package. */
class PackageUserState() : Parcelable {
    @JvmField var launched = false
    @JvmField var hidden = false
    @JvmField var installed = false

    /**
     * A state built with no parcel has all three flags false, which is the blank not-installed
     * state that PackageSetting.readUserState hands out.
     */
    constructor(p: Parcel) : this() {
        launched = p.readInt() != 0
        hidden = p.readInt() != 0
        installed = p.readInt() != 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (launched) 1 else 0)
        dest.writeInt(if (hidden) 1 else 0)
        dest.writeInt(if (installed) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PackageUserState> {
            override fun createFromParcel(source: Parcel) = PackageUserState(source)
            override fun newArray(size: Int) = arrayOfNulls<PackageUserState>(size)
        }
    }
}
