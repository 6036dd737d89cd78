package evvarix

import android.os.Parcel
import app.ipc.FilePersister
import me.kang.virtual.x.server.lm.VLocConfig
import me.kang.virtual.remote.LocationConfig
import me.kang.virtual.remote.RoutingConfig
import java.io.File

class VLocPersister(val service: VLocService, file: File) : FilePersister(file) {

    override fun getVersion(): Int {
        return 1
    }

    /**
     * The global fields are read as mode, routing, blacklist, whitelist, location, so
     * VLocConfig.writeToParcel must write them in that order.
     */
    override fun readFromParcel(p: Parcel, version: Int) {
        val globalConfig: VLocConfig = service.globalConfig!!
        val mode: Int = p.readInt()
        val routingConfig: RoutingConfig? =
            p.readParcelable(RoutingConfig::class.java.classLoader)
        val blackList: MutableList<RoutingConfig>? = p.createTypedArrayList(RoutingConfig.CREATOR)
        val whiteList: MutableList<RoutingConfig>? =
            p.createTypedArrayList(RoutingConfig.CREATOR)
        val locationConfig: LocationConfig? =
            p.readParcelable<LocationConfig>(LocationConfig::class.java.classLoader)
        globalConfig.mode = mode
        globalConfig.routing = routingConfig
        globalConfig.blacklist = blackList
        globalConfig.whitelist = whiteList
        globalConfig.location = locationConfig

        // Existing user maps are dropped before loading, so entries created before the load are
        // replaced.
        service.configsByUser.clear()
        var N = p.readInt()
        // Reads N pairs; a count of zero or less reads none.
        while (N-- > 0) {
            val userId = p.readInt()
            val packageConfigs =
                p.readHashMap(VLocPersister::class.java.classLoader) as HashMap<String, VLocConfig?>
            service.configsByUser.put(userId, packageConfigs)
        }

    }

    override fun writeToParcel(p: Parcel) {
        val globalConfig: VLocConfig = service.globalConfig!!
        globalConfig.writeToParcel(p, 0)
        // The count comes before the entries so readFromParcel knows how many pairs to read.
        p.writeInt(service.configsByUser.size())
        for (i in 0 until service.configsByUser.size()) {
            val userConfigs = service.configsByUser.valueAt(i)
            p.writeInt(service.configsByUser.keyAt(i))
            p.writeMap(userConfigs)
        }
    }
}
