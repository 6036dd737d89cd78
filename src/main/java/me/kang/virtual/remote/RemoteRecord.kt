/*
 * Parcels one activity or task record field by field: the package name, then the component and the
 * intent as parcelables (either may be null), then the user id and the task id. The Parcel
 * constructor reads them in that order, so it and writeToParcel must stay in step.
 */
package me.kang.virtual.remote

import android.content.ComponentName
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable

/** One activity or task of a hosted app as the activity manager reports it to clients. */
class RemoteRecord(
    @JvmField var packageName: String?,
    @JvmField var component: ComponentName?,
    @JvmField var intent: Intent?,
    @JvmField var userId: Int,
    @JvmField var taskId: Int,
) : Parcelable {

    /**
     * The component and the intent are read with the class loaders of their own framework classes.
     */
    constructor(p: Parcel) : this(
        p.readString(),
        p.readParcelable(ComponentName::class.java.classLoader),
        p.readParcelable(Intent::class.java.classLoader),
        p.readInt(),
        p.readInt(),
    )

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageName)
        out.writeParcelable(component, flags)
        out.writeParcelable(intent, flags)
        out.writeInt(userId)
        out.writeInt(taskId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RemoteRecord> = object : Parcelable.Creator<RemoteRecord> {
            override fun createFromParcel(source: Parcel) = RemoteRecord(source)
            override fun newArray(size: Int): Array<RemoteRecord?> = arrayOfNulls(size)
        }
    }
}
