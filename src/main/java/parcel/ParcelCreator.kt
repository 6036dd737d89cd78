/*
 * Rebuilds ParsedPackageNames from a parcel as an int, then two string lists; newArray gives
 * null-filled arrays for Parcelable array reads.
 */
package parcel

import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.x.server.pm.parse.ParsedPackageNames

/** Reads ParsedPackageNames back in the order its writeToParcel writes. */
class ParcelCreator : Parcelable.Creator<ParsedPackageNames> {
    override fun createFromParcel(parcel: Parcel): ParsedPackageNames {
        return ParsedPackageNames(parcel.readInt(), parcel.createStringArrayList(), parcel.createStringArrayList())
    }

    override fun newArray(size: Int): Array<ParsedPackageNames?> = arrayOfNulls(size)
}
