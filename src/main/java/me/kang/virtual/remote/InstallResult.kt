/*
 * Carries the outcome of a package install as a Parcelable so it can cross process boundaries,
 * holding the success flag, package name, optional error text, optional update flag and user id.
 * writeToParcel and CREATOR must handle the fields in the same order. Failures are built through
 * InstallResults, successes directly.
 */
package me.kang.virtual.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import factory.InstallResults
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

@Keep
@Parcelize
data class InstallResult(val isSuccess: Boolean, val packageName: String?, val errorMsg: String? = null, val isUpdate: Boolean? = null,val userId:Int) : Parcelable {
    // Written by hand: the build has no kotlin-parcelize compiler plugin.
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stored as 1 or 0; on reading, any nonzero int becomes true.
        out.writeInt(if (isSuccess) 1 else 0)
        out.writeString(packageName)
        out.writeString(errorMsg)
        // writeValue tags the value, so a null isUpdate comes back as null rather than false.
        out.writeValue(isUpdate)
        out.writeInt(userId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstallResult> = object : Parcelable.Creator<InstallResult> {
            // Reads in the exact write order; reordering one side shifts every later field.
            override fun createFromParcel(parcel: Parcel) = InstallResult(
                parcel.readInt() != 0, parcel.readString(), parcel.readString(),
                parcel.readValue(Boolean::class.java.classLoader) as Boolean?, parcel.readInt()
            )

            override fun newArray(size: Int): Array<InstallResult?> = arrayOfNulls(size)
        }

        /** A failed result with this error; callers use it as the placeholder until the real one comes. */
        @JvmStatic
        fun create(err: InstallError, errorMsg: String?): InstallResult = makeFailed(err, errorMsg)

        @JvmStatic
        fun fail(err: InstallError, packageName: String?): InstallResult = makeFailed(err).copy(packageName = packageName)

        @JvmStatic
        @JvmOverloads
        fun makeFailed(err:InstallError, errorMsg:String? = null): InstallResult {
            return InstallResults.failed(err, errorMsg)
        }

        @JvmStatic
        fun makeSuccess(packageName: String, isUpdate: Boolean, userId: Int): InstallResult {
            return InstallResult(true, packageName, null, isUpdate, userId)
        }
    }
}
