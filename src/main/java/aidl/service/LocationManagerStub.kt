/*
 * Server-side Binder dispatch for the location manager interface: it unpacks each numbered
 * transaction from the Parcel and calls into the VirtualLocationService that this stub must
 * actually be, casting this in each case. Setter transactions update either a per-user,
 * per-package config from getOrCreateConfig or the shared globalConfig. Except code 14, they then
 * call persist.save while holding the pkgConfigs lock, so a change and its save never interleave
 * with another setter. Getter transactions write the no-exception header first, then encode
 * nullable objects with a 1/0 presence flag and lists with a length that is -1 for null. Argument
 * reads must follow the caller's write order exactly.
 */
package aidl.service

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import app.vloc.VirtualLocationService
import me.kang.virtual.remote.LocationInfo
import me.kang.virtual.remote.LocationRecord

/**
 * Binder stub of ILocationManager; transactions are served by [VirtualLocationService].
 */
abstract class LocationManagerStub : Binder(), ILocationManager {
    companion object {
        const val TRANSACTION_BASE = 0
    }

    /**
     * Returns this because the stub is itself the binder handed to other processes.
     */
    final override fun asBinder(): IBinder {
        return this
    }

    init {
        // Registering the descriptor lets queryLocalInterface on this binder return this object to
        // in-process callers instead of a proxy.
        attachInterface(this, "me.kang.virtual.x.server.ILocationManager")
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        // Only user transactions, 1 through 0x00ffffff, carry the interface token.
        // INTERFACE_TRANSACTION and other system codes fall outside this range and are not
        // checked, and enforceInterface throws SecurityException on a mismatched token.
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("me.kang.virtual.x.server.ILocationManager")
        }
        return when (code) {
            // Reads a user id and then a package name that must not be null, since the !! throws
            // on a null string; the Int result follows the no-exception header.
            1 -> {
                (this as VirtualLocationService).checkLocationPermission(
                    data.readInt(),
                    data.readString()!!
                ).also {
                    reply.writeNoException()
                    reply.writeInt(it)
                }
                true
            }

            2 -> {
                val userId = data.readInt()
                val pkg = data.readString()
                val mode = data.readInt()
                val service = this as VirtualLocationService
                // The config lookup or creation, the mode write and the save all run under the
                // same lock the other setters take.
                synchronized(service.pkgConfigs) {
                    service.getOrCreateConfig(userId, pkg!!).mode = mode
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            3 -> {
                val userId = data.readInt()
                val pkg = data.readString()
                // A leading int of 0 means the caller sent null, so the record is cleared; a
                // nonzero int means a LocationRecord follows.
                val record = if (data.readInt() != 0) LocationRecord.CREATOR.createFromParcel(data) else null
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    service.getOrCreateConfig(userId, pkg!!).record = record
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            4 -> {
                val userId = data.readInt()
                val pkg = data.readString()
                // createTypedArrayList reads a length-prefixed list and returns null when the
                // length is -1, so a null list from the caller is stored as null.
                val list = data.createTypedArrayList(
                    LocationRecord.CREATOR
                )
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    service.getOrCreateConfig(userId, pkg!!).allProviders = list
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            5 -> {
                val userId = data.readInt()
                val pkg = data.readString()
                val list = data.createTypedArrayList(
                    LocationRecord.CREATOR
                )
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    // Same wire format as transaction 4, but stored as enabledProviders rather
                    // than allProviders.
                    service.getOrCreateConfig(userId, pkg!!).enabledProviders = list
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            6 -> {
                val record = if (data.readInt() != 0) LocationRecord.CREATOR.createFromParcel(
                    data
                ) else null
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    // Global setters change the shared globalConfig but still lock pkgConfigs, so
                    // they serialize with per-package writes and saves.
                    service.globalConfig.record = record
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            7 -> {
                val list = data.createTypedArrayList(
                    LocationRecord.CREATOR
                )
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    service.globalConfig.allProviders = list
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            8 -> {
                val list = data.createTypedArrayList(
                    LocationRecord.CREATOR
                )
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    service.globalConfig.enabledProviders = list
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            9 -> {
                (this as VirtualLocationService).getLocationRecord(
                    data.readInt(),
                    data.readString()!!
                ).also {
                    reply.writeNoException()
                    // A presence flag of 1 followed by the record, or just 0 for null: the same
                    // flag format the setters read.
                    if (it != null) {
                        reply.writeInt(1)
                        it.writeToParcel(
                            reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE
                        )
                    } else {
                        reply.writeInt(0)
                    }
                }
                true
            }


            10 -> {
                (this as VirtualLocationService).getEnabledProviders(
                    data.readInt(),
                    data.readString()!!
                ).also {
                    reply.writeNoException()
                    if (it == null) {
                        // A null list is sent as length -1. Otherwise the length is followed, for
                        // each element, by a 1 and the record, or by a single 0 for a null entry.
                        // Example: [a, null] becomes 2, 1, a, 0.
                        reply.writeInt(-1)
                    } else {
                        val length = it.size
                        reply.writeInt(length)
                        var i = 0
                        while (i < length) {
                            val s = it[i]
                            if (s != null) {
                                reply.writeInt(1)
                                s.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                            } else {
                                reply.writeInt(0)
                            }
                            i++
                        }
                    }
                }
                true
            }

            11 -> {
                (this as VirtualLocationService).getAllProviders(
                    data.readInt(),
                    data.readString()!!
                ).also {
                    reply.writeNoException()
                    // Same list encoding as transaction 10, built from getAllProviders.
                    if (it == null) {
                        reply.writeInt(-1)
                    } else {
                        val length = it.size
                        reply.writeInt(length)
                        var i = 0
                        while (i < length) {
                            val s = it[i]
                            if (s != null) {
                                reply.writeInt(1)
                                s.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                            } else {
                                reply.writeInt(0)
                            }
                            i++
                        }
                    }
                }
                true
            }

            12 -> {
                val userId = data.readInt()
                val pkg = data.readString()
                // Per-package static location, decoded with the same flag convention but as a
                // LocationInfo.
                val location = if (data.readInt() != 0) LocationInfo.CREATOR.createFromParcel(data) else null
                val service = this as VirtualLocationService
                synchronized(service.pkgConfigs) {
                    service.getOrCreateConfig(userId, pkg!!).location = location
                    service.persist.save()
                }
                reply.writeNoException()
                true
            }

            13 -> {
                (this as VirtualLocationService).getLocationInfo(
                    data.readInt(),
                    data.readString()!!
                ).also {
                    reply.writeNoException()
                    if (it != null) {
                        reply.writeInt(1)
                        it.writeToParcel(
                            reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE
                        )
                    } else {
                        reply.writeInt(0)
                    }
                }
                true
            }

            14 -> {
                val location = if (data.readInt() != 0) LocationInfo.CREATOR.createFromParcel(data) else null
                // The global static location is not persisted here
                (this as VirtualLocationService).globalConfig.location = location
                reply.writeNoException()
                true
            }

            15 -> {
                (this as VirtualLocationService).globalConfig.location.also {
                    reply.writeNoException()
                    if (it != null) {
                        reply.writeInt(1)
                        it.writeToParcel(
                            reply,
                            Parcelable.PARCELABLE_WRITE_RETURN_VALUE
                        )
                    } else {
                        reply.writeInt(0)
                    }
                }
                true
            }

            IBinder.INTERFACE_TRANSACTION -> {
                // Answers the descriptor query that identifies this interface; no token is
                // enforced for this code.
                reply.writeString("me.kang.virtual.x.server.ILocationManager")
                true
            }

            else -> super.onTransact(code, data, reply, flags)
        }
    }

}
