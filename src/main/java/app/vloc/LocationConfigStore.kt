/*
 * Saves VirtualLocationService's global VLocConfig and its per-user package configs through a
 * Parcel-backed FileStore and restores them into the same objects. write emits the global config
 * with writeToParcel, then a count followed by userId and map pairs. read expects the global
 * fields in the order mode, record, enabled providers, all providers, location, and that order has
 * to match VLocConfig's parcel layout. It then rebuilds pkgConfigs from the stored pairs.
 */
package app.vloc

import aidl.service.FileStore
import android.os.Parcel
import me.kang.virtual.remote.LocationInfo
import me.kang.virtual.remote.LocationRecord
import me.kang.virtual.x.server.lm.VLocConfig
import java.io.File

class LocationConfigStore(val owner: VirtualLocationService, file: File) : FileStore(file) {
    override fun write(parcel: Parcel) {
        owner.globalConfig.writeToParcel(parcel, 0)
        parcel.writeInt(owner.pkgConfigs.size())
        var i = 0
        val N = owner.pkgConfigs.size()
        while (i < N) {
            // each entry is written as its key followed by its map
            val map = owner.pkgConfigs.valueAt(i)
            parcel.writeInt(owner.pkgConfigs.keyAt(i))
            parcel.writeMap(map)
            i++
        }
    }

    override fun version(): Int {
        return 1
    }

    override fun read(parcel: Parcel, version: Int) {
        val config = owner.globalConfig
        val mode = parcel.readInt()
        val nullableArray =
            parcel.readParcelable<LocationRecord>(LocationRecord::class.java.classLoader)
        val enabledProviders = parcel.createTypedArrayList(LocationRecord.CREATOR)
        val allProviders = parcel.createTypedArrayList(LocationRecord.CREATOR)
        val location = parcel.readParcelable<LocationInfo>(LocationInfo::class.java.classLoader)
        config.mode = mode
        config.record = nullableArray
        config.enabledProviders = enabledProviders
        config.allProviders = allProviders
        config.location = location
        // Clearing first means users missing from the file are dropped rather than merged, and a
        // stored count of zero leaves the array empty.
        owner.pkgConfigs.clear()
        var N = parcel.readInt()
        while (N > 0) {
            val userId = parcel.readInt()
            val hashMap =
                parcel.readHashMap(LocationConfigStore::class.java.classLoader) as HashMap<String, VLocConfig>
            owner.pkgConfigs.put(userId, hashMap)
            N--
        }
    }
}
