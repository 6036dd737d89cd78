/*
 * Sends an int id and two nullable string lists through an Android Parcel, and CREATOR rebuilds
 * them on read.
 */
package me.kang.virtual.x.server.pm.parse

import android.os.Parcel
import android.os.Parcelable

import app.parcel.ParseInfoCreator

class ParsedPackage(
    @JvmField val id: Int,
    @JvmField val names: List<String>?,
    @JvmField val aliases: List<String>?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Write order id, names, aliases must match the order CREATOR reads them back.
        out.writeInt(id)
        out.writeStringList(names)
        out.writeStringList(aliases)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParsedPackage> = ParseInfoCreator()
    }
}
