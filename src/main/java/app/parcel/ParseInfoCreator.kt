/*
 * Rebuilds a ParsedPackage from a Parcel by reading one int and then two string lists, so the
 * writer must write them in exactly this order.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.x.server.pm.parse.ParsedPackage

/**
 * [ParsedPackage] 的 Parcelable Creator。
 */
class ParseInfoCreator : Parcelable.Creator<ParsedPackage> {
    override fun createFromParcel(parcel: Parcel): ParsedPackage {
        return ParsedPackage(
            parcel.readInt(),
            parcel.createStringArrayList(),
            parcel.createStringArrayList(),
        )
    }

    override fun newArray(size: Int): Array<ParsedPackage?> {
        return arrayOfNulls(size)
    }
}
