/*
 * Server-side Binder dispatch for the package installer interface, decoding each numbered
 * transaction and forwarding it to the PackageInstallerImpl that this stub must be, by casting
 * this in each case. Every handled user code writes the no-exception header before any result.
 * Optional Parcelables travel behind a 0/1 presence flag, and callbacks arrive as strong binders
 * converted with IPackageInstallerCallback.Stub.asInterface. Codes it does not recognise go to
 * Binder.onTransact.
 */
package aidl.service

import android.content.pm.IPackageInstallerCallback
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import me.kang.virtual.remote.SessionParams
import virtual.pm.PackageInstallerImpl

abstract class PackageInstallerStub : Binder(), IPackageInstaller {
    companion object {
        const val TRANSACTION_BASE = 0
    }

    final override fun asBinder(): IBinder {
        return this
    }

    init {
        // The descriptor registered here is the same string that enforceInterface checks and that
        // INTERFACE_TRANSACTION returns.
        attachInterface(this, "me.kang.virtual.x.server.IPackageInstaller")
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel, flags: Int): Boolean {
        // 1..16777215 is the user transaction range, FIRST_CALL_TRANSACTION to
        // LAST_CALL_TRANSACTION, so the token check skips INTERFACE_TRANSACTION.
        if (code in 1..16777215) {
            data.enforceInterface("me.kang.virtual.x.server.IPackageInstaller")
        }
        return when(code) {
            IBinder.INTERFACE_TRANSACTION -> {
                reply.writeString("me.kang.virtual.x.server.IPackageInstaller")
                return true
            }
            1 -> {
                // SessionParams is optional: a 0 flag gives null, otherwise the object follows.
                // The Int returned by createSession is written as the reply.
                val p0 = if(data.readInt() != 0) SessionParams.CREATOR.createFromParcel(data) else null
                val p1: String? = data.readString()
                val p2: Int = data.readInt()
                val result = (this as PackageInstallerImpl).createSession(p0, p1, p2)
                reply.writeNoException()
                reply.writeInt(result)
                return true
            }
            2 -> {
                val p0 = data.readInt()
                val p1 = if(data.readInt() != 0) Bitmap.CREATOR.createFromParcel(data) else null
                (this as PackageInstallerImpl).updateSessionAppIcon(p0, p1)
                reply.writeNoException()
                return true
            }
            3 -> {
                val p0 = data.readInt()
                val p1 = data.readString()
                (this as PackageInstallerImpl).updateSessionAppLabel(p0, p1)
                reply.writeNoException()
                return true
            }
            4 -> {
                val p0 = data.readInt()
                (this as PackageInstallerImpl).abandonSession(p0)
                reply.writeNoException()
                return true
            }
            5 -> {
                val p0 = data.readInt()
                val result = (this as PackageInstallerImpl).openSession(p0)
                reply.writeNoException()
                // writeStrongInterface sends the returned object's binder, or null, so the caller
                // receives a live interface rather than a copy.
                reply.writeStrongInterface(result)
                return true
            }
            6 -> {
                val p0 = data.readInt()
                val result = (this as PackageInstallerImpl).getSessionInfo(p0)
                reply.writeNoException()
                // Unlike codes 7 and 8, this code encodes a null result as a single 0.
                if (result != null) {
                    reply.writeInt(1)
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                } else {
                    reply.writeInt(0)
                }
                return true
            }
            7 -> {
                val p0 = data.readInt()
                val result = (this as PackageInstallerImpl).getAllSessions(p0)
                reply.writeNoException()
                // The presence flag is written as 1 with no null check, because result is
                // dereferenced directly on the next line.
                reply.writeInt(1)
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                return true
            }
            8 -> {
                val p0 = data.readString()
                val p1 = data.readInt()
                val result = (this as PackageInstallerImpl).getMySessions(p0, p1)
                reply.writeNoException()
                reply.writeInt(1)
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                return true
            }
            9 -> {
                // asInterface turns the incoming binder into a callback proxy, or null when the
                // caller sent a null binder; the following int is passed with it to register.
                val p0 = IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder())
                val p1 = data.readInt()
                (this as PackageInstallerImpl).callbacks.register(p0, p1)
                reply.writeNoException()
                return true
            }
            10 -> {
                val p0 = IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder())
                (this as PackageInstallerImpl).unregisterCallback(p0)
                reply.writeNoException()
                return true
            }
            11 -> {
                val p0 = data.readString()
                val p1 = data.readString()
                val p2 = data.readInt()
                // All five fields are read in the caller's write order; only the first string and
                // the IntentSender are passed to uninstall.
                val p3 = if(data.readInt() != 0) android.content.IntentSender.CREATOR.createFromParcel(data) else null
                val p4 = data.readInt()
                (this as PackageInstallerImpl).uninstall(p0, p3)
                reply.writeNoException()
                return true
            }
            12 -> {
                val p0 = data.readInt()
                // The int becomes a Boolean, and any nonzero value means true.
                val p1 = data.readInt() != 0
                (this as PackageInstallerImpl).setPermissionsResult(p0, p1)
                reply.writeNoException()
                return true
            }
            else -> {
                return super.onTransact(code, data, reply, flags)
            }
        }
    }
}
