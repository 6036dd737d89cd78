/*
 * Parcelable carrying a user id and two nullable lists of package names.
 */
package me.kang.virtual.x.server.pm.parse

import android.os.Parcel
import android.os.Parcelable
import annotations.NonNull2
import parcel.ParcelCreator

class ParsedPackageNames(
    val userId: Int,
    @JvmField val names: List<String?>?,
    @JvmField val extraNames: List<String?>?,
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written as userId, names, extraNames, and whatever reads them through CREATOR
     * must take them in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(userId)
        out.writeStringList(names)
        out.writeStringList(extraNames)
    }

    companion object {
        @NonNull2
        @JvmField
        val CREATOR: Parcelable.Creator<ParsedPackageNames> = ParcelCreator()
    }
}
