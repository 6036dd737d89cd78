/*
 * Server-side Binder dispatcher for the location interface. onTransact unpacks each numbered call
 * from the Parcel and forwards it to the VLocService that this stub must be. Setters write either
 * into a per-key config from getConfig(int, String) or into the shared globalConfig, and most of
 * them then persist through persister.save(). Getters serialise their answer into the reply. The
 * order in which arguments are read and the layout of each reply form the wire contract with the
 * calling proxy, so both sides must change together.
 */
package app.ipc

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import me.kang.virtual.remote.LocationRecord
import me.kang.virtual.remote.PackageConfig
import evvarix.VLocService

abstract class LocationManagerStub2: Binder(), ILocationManager {
    init {
        // Registers this object under the descriptor, so queryLocalInterface with the same string
        // returns it inside the same process.
        attachInterface(this, "me.kang.virtual.x.server.ILocationManager")
    }

    final override fun asBinder(): IBinder {
        return this
    }

    /**
     * Every case casts this to VLocService, so a subclass of any other type fails with
     * ClassCastException on its first handled call.
     */
    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Codes in this range must start with the descriptor token. enforceInterface throws
        // SecurityException on a mismatch, before any argument is read.
        if (code in 1..16777215) data.enforceInterface("me.kang.virtual.x.server.ILocationManager")
        // This code is outside the checked range. It is answered with the descriptor string alone,
        // so a caller can ask which interface the binder implements.
        if (code == 1598968902) {
            reply?.writeString("me.kang.virtual.x.server.ILocationManager")
            return true
        }
        when (code) {
            1 -> {
                // Arguments must be read in exactly the order the caller wrote them. In most cases
                // an int and a string come first and select the per-key entry.
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                val _result = (this as VLocService).getMode(p0, p1)
                reply?.writeNoException()
                reply?.writeInt(_result)
            }
            2 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString(); val p2: Int = data.readInt()
                // Cases 2 and 3 change the config and save it while holding the service lock.
                // Other holders of that lock therefore see the write and the persist as one step.
                synchronized((this as VLocService).lock) {
                    (this as VLocService).getConfig(p0, p1).mode = p2
                    (this as VLocService).persister.save()
                }
                reply?.writeNoException()
            }
            3 -> {
                // A nullable parcelable arrives as an int flag, followed by the object only when
                // the flag is nonzero. A flag of 0 stores null.
                val p0: Int = data.readInt(); val p1: String? = data.readString(); val p2: PackageConfig? = if (data.readInt() != 0) PackageConfig.CREATOR.createFromParcel(data) else null
                synchronized((this as VLocService).lock) { (this as VLocService).getConfig(p0, p1).packageConfig = p2; (this as VLocService).persister.save() }
                reply?.writeNoException()
            }
            4 -> {
                // createTypedArrayList returns null when the sender wrote a null list, so a list
                // can be reset to null this way.
                val p0: Int = data.readInt(); val p1: String? = data.readString(); val p2: List<PackageConfig>? = data.createTypedArrayList(PackageConfig.CREATOR)
                (this as VLocService).getConfig(p0, p1).whitelist = p2; (this as VLocService).persister.save()
                reply?.writeNoException()
            }
            5 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString(); val p2: List<PackageConfig>? = data.createTypedArrayList(PackageConfig.CREATOR)
                (this as VLocService).getConfig(p0, p1).blacklist = p2; (this as VLocService).persister.save()
                reply?.writeNoException()
            }
            6 -> {
                // Cases 6 to 8 write the shared globalConfig instead of a per-key config, then
                // persist.
                val p0: PackageConfig? = if (data.readInt() != 0) PackageConfig.CREATOR.createFromParcel(data) else null
                (this as VLocService).globalConfig.packageConfig = p0; (this as VLocService).persister.save()
                reply?.writeNoException()
            }
            7 -> {
                val p0: List<PackageConfig>? = data.createTypedArrayList(PackageConfig.CREATOR)
                (this as VLocService).globalConfig.whitelist = p0; (this as VLocService).persister.save()
                reply?.writeNoException()
            }
            8 -> {
                val p0: List<PackageConfig>? = data.createTypedArrayList(PackageConfig.CREATOR)
                (this as VLocService).globalConfig.blacklist = p0; (this as VLocService).persister.save()
                reply?.writeNoException()
            }
            9 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                val _result = (this as VLocService).getRouting(p0, p1)
                reply?.writeNoException()
                // Nullable result layout: int 1 followed by the object, or int 0 alone.
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, 1) } else { reply?.writeInt(0) }
            }
            10 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                val _result = (this as VLocService).getBlacklist(p0, p1)
                reply?.writeNoException()
                // List layout: -1 for a null list, otherwise the size followed by one presence
                // flag per element, with the element after each flag of 1. For example, [a, null]
                // is sent as 2, 1, a, 0.
                if (_result == null) { reply?.writeInt(-1) } else {
                    reply?.writeInt(_result.size)
                    for (_iv in _result) { if (_iv != null) { reply?.writeInt(1); _iv.writeToParcel(reply!!, 1) } else { reply?.writeInt(0) } }
                }
            }
            11 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                val _result = (this as VLocService).getWhitelist(p0, p1)
                reply?.writeNoException()
                if (_result == null) { reply?.writeInt(-1) } else {
                    reply?.writeInt(_result.size)
                    for (_iv in _result) { if (_iv != null) { reply?.writeInt(1); _iv.writeToParcel(reply!!, 1) } else { reply?.writeInt(0) } }
                }
            }
            12 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString(); val p2: LocationRecord? = if (data.readInt() != 0) LocationRecord.CREATOR.createFromParcel(data) else null
                (this as VLocService).getConfig(p0, p1).location = p2; (this as VLocService).persister.save()
                reply?.writeNoException()
            }
            13 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                val _result = (this as VLocService).getLocation(p0, p1)
                reply?.writeNoException()
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, 1) } else { reply?.writeInt(0) }
            }
            14 -> {
                // The global location is only set in memory here; no persister.save() follows.
                val p0: LocationRecord? = if (data.readInt() != 0) LocationRecord.CREATOR.createFromParcel(data) else null
                (this as VLocService).globalConfig.location = p0
                reply?.writeNoException()
            }
            15 -> {
                // Read straight from globalConfig rather than through getLocation.
                val _result = (this as VLocService).globalConfig.location
                reply?.writeNoException()
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, 1) } else { reply?.writeInt(0) }
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        // Returning true tells Binder the code was handled. Codes not listed go to
        // Binder.onTransact, which returns false for codes it doesn't know.
        return true
    }

    companion object {
        const val baseCode: Int = 0
    }
}
