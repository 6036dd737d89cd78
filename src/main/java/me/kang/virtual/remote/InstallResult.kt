package me.kang.virtual.remote

import android.os.Parcelable
import androidx.annotation.Keep
import factory.InstallResults
import kotlinx.parcelize.Parcelize
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Keep stops shrinking from renaming or removing this Parcelable class.
 */
@Keep
@Parcelize
data class InstallResult(val isSuccess: Boolean, val packageName: String?, val errorMsg: String? = null, val isUpdate: Boolean? = null,val userId:Int) : Parcelable {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun makeFailed(err:InstallError, errorMsg:String? = null): InstallResult {
            return InstallResults.failed(err, errorMsg)
        }

        @JvmStatic
        fun makeSuccess(packageName: String, isUpdate: Boolean, userId: Int): InstallResult {
            // A success never carries an error message, and isUpdate is always set, unlike the
            // nullable default.
            return InstallResult(true, packageName, null, isUpdate, userId)
        }
    }
}
