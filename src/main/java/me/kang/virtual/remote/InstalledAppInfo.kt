package me.kang.virtual.remote

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import virtual.pm.PackageManagerClient

/**
 * A package installed in the virtual space, as the app manager reports it: how it runs (appMode,
 * abi), its app id, when it was last updated, its APK, and the virtual users that have it.
 */
class InstalledAppInfo @JvmOverloads constructor(
    @JvmField var packageName: String,
    @JvmField var appMode: Int,
    @JvmField var abiMode: Int,
    @JvmField var appId: Int,
    @JvmField var lastUpdateTime: Long,
    @JvmField var is64Bit: Boolean = true,
    @JvmField var apkPath: String? = null,
) : Parcelable {

    @JvmField
    var installedUsers: MutableList<InstalledUserInfo> = ArrayList()

    @JvmField
    var flag: Int = 0

    @JvmField
    var appAlias: String? = null

    /** The app's ApplicationInfo as the virtual package manager has it for this user, or null. */
    fun getApplicationInfo(userId: Int): ApplicationInfo? {
        return PackageManagerClient.getApplicationInfo(packageName, 0L, userId)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(packageName)
        out.writeInt(appMode)
        out.writeInt(abiMode)
        out.writeInt(appId)
        out.writeLong(lastUpdateTime)
        out.writeInt(if (is64Bit) 1 else 0)
        out.writeString(apkPath)
        out.writeTypedList(installedUsers)
        out.writeInt(flag)
        out.writeString(appAlias)
    }

    override fun toString(): String {
        return "InstalledAppInfo(packageName=$packageName, appMode=$appMode, abiMode=$abiMode, appId=$appId, " +
            "lastUpdateTime=$lastUpdateTime, is64Bit=$is64Bit, apkPath=$apkPath, users=${installedUsers.size})"
    }

    /** A device app that can be added to the virtual space, with how many copies it has there. */
    class ToInstallAppInfo {
        lateinit var packageInfo: PackageInfo

        @JvmField
        var cloneCount: Int = 0

        @JvmField
        var name: CharSequence = ""

        @JvmField
        var packageName: String = ""

        @JvmField
        var icon: Drawable? = null

        @JvmField
        var path: String = ""
    }

    /** What the app management screens show of a virtual app for one user. */
    open class AppManageInfo {
        @JvmField
        var name: CharSequence? = null

        @JvmField
        var icon: Drawable? = null

        @JvmField
        var pkgName: String = ""

        @JvmField
        var path: String? = null

        @JvmField
        var flag: Int = 0

        @JvmField
        var lastUpdateTime: Long = 0

        @JvmField
        var appMode: Int = 0

        @JvmField
        var userId: Int = 0

        @JvmField
        var appAlias: String? = null

        @JvmField
        var isRunning: Boolean = false
    }

    /** Another virtual user's copy of an app: the first user's info under this user's id. */
    class MultiAppManagerInfo(info: AppManageInfo, userId: Int) : AppManageInfo() {
        init {
            name = info.name
            icon = info.icon
            pkgName = info.pkgName
            path = info.path
            flag = info.flag
            lastUpdateTime = info.lastUpdateTime
            appMode = info.appMode
            this.userId = userId
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InstalledAppInfo> = object : Parcelable.Creator<InstalledAppInfo> {
            override fun createFromParcel(parcel: Parcel): InstalledAppInfo {
                val info = InstalledAppInfo(
                    parcel.readString()!!, parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readLong(), parcel.readInt() != 0, parcel.readString()
                )
                parcel.readTypedList(info.installedUsers, InstalledUserInfo.CREATOR)
                info.flag = parcel.readInt()
                info.appAlias = parcel.readString()
                return info
            }

            override fun newArray(size: Int): Array<InstalledAppInfo?> = arrayOfNulls(size)
        }
    }
}
