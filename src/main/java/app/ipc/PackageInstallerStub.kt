/*
 * Server-side Binder dispatcher for the package-installer interface, forwarding each numbered call
 * to the PackageInstallerImpl that this stub must be. onTransact checks the interface token,
 * decodes the arguments in wire order, calls the implementation and writes the reply. Code 5 hands
 * back the session as a binder, and codes 9 and 10 add and remove installer callbacks. Any code
 * not listed goes to Binder.onTransact.
 */
package app.ipc

import android.content.IntentSender
import android.content.pm.IPackageInstallerCallback
import android.graphics.Bitmap
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import me.kang.virtual.remote.SessionParams
import app.install.PackageInstallerImpl

abstract class PackageInstallerStub: Binder(), IPackageInstaller {
    init {
        attachInterface(this, "me.kang.virtual.x.server.IPackageInstaller")
    }

    final override fun asBinder(): IBinder {
        return this
    }

    /**
     * Every case casts this to PackageInstallerImpl, so another subclass type fails with
     * ClassCastException on its first handled call.
     */
    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Calls in this range must carry the descriptor token, or enforceInterface throws
        // SecurityException.
        if (code in 1..16777215) data.enforceInterface("me.kang.virtual.x.server.IPackageInstaller")
        if (code == 1598968902) {
            reply?.writeString("me.kang.virtual.x.server.IPackageInstaller")
            return true
        }
        when (code) {
            1 -> {
                // Read order is the wire contract: a flagged nullable SessionParams, then a
                // string, then an int. Reading them in any other order would misparse everything
                // after.
                val p0: SessionParams? = if (data.readInt() != 0) SessionParams.CREATOR.createFromParcel(data) else null; val p1: String? = data.readString(); val p2: Int = data.readInt()
                val _result = (this as PackageInstallerImpl).install(p0, p1, p2)
                reply?.writeNoException()
                reply?.writeInt(_result)
            }
            2 -> {
                val p0: Int = data.readInt(); val p1: Bitmap? = if (data.readInt() != 0) Bitmap.CREATOR.createFromParcel(data) else null
                (this as PackageInstallerImpl).setSessionIcon(p0, p1)
                reply?.writeNoException()
            }
            3 -> {
                val p0: Int = data.readInt(); val p1: String? = data.readString()
                (this as PackageInstallerImpl).abandonSession(p0, p1)
                reply?.writeNoException()
            }
            4 -> {
                val p0: Int = data.readInt()
                (this as PackageInstallerImpl).cancelSession(p0)
                reply?.writeNoException()
            }
            5 -> {
                val p0: Int = data.readInt()
                val _result = (this as PackageInstallerImpl).openSession(p0)
                reply?.writeNoException()
                // Writes the binder of the returned session, so the caller gets a live handle to
                // call into rather than a serialised copy.
                reply?.writeStrongInterface(
                    _result
                )
            }
            6 -> {
                val p0: Int = data.readInt()
                val _result = (this as PackageInstallerImpl).getSessionInfo(p0)
                reply?.writeNoException()
                if (_result != null) { reply?.writeInt(1); _result.writeToParcel(reply!!, 1) } else { reply?.writeInt(0) }
            }
            7 -> {
                val p0: Int = data.readInt()
                val _result = (this as PackageInstallerImpl).getResult(p0)
                reply?.writeNoException()
                // There is no null branch here. The flag is always 1 and writeToParcel is called
                // on the result directly, so getResult must return a value.
                reply?.writeInt(1); _result.writeToParcel(reply!!, 1)
            }
            8 -> {
                val p0: String? = data.readString(); val p1: Int = data.readInt()
                val _result = (this as PackageInstallerImpl).getInstallResult(p0, p1)
                reply?.writeNoException()
                reply?.writeInt(1); _result.writeToParcel(reply!!, 1)
            }
            9 -> {
                // Stub.asInterface turns the incoming binder into a callback interface and returns
                // null for a null binder. Registration goes straight to callbacks with the int,
                // while removal goes through unregisterCallback.
                val p0 = IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder()); val p1: Int = data.readInt()
                (this as PackageInstallerImpl).callbacks.register(p0, p1)
                reply?.writeNoException()
            }
            10 -> {
                val p0 = IPackageInstallerCallback.Stub.asInterface(data.readStrongBinder())
                (this as PackageInstallerImpl).unregisterCallback(p0)
                reply?.writeNoException()
            }
            11 -> {
                // All five arguments are read in order to consume the parcel, but only the package
                // string and the IntentSender are passed on.
                val p0: String? = data.readString(); val p1: String? = data.readString(); val p2: Int = data.readInt(); val p3: IntentSender? = if (data.readInt() != 0) IntentSender.CREATOR.createFromParcel(data) else null; val p4: Int = data.readInt()
                (this as PackageInstallerImpl).uninstallPackage(p0, p3)
                reply?.writeNoException()
            }
            12 -> {
                // Booleans travel as ints; any nonzero value means true.
                val p0: Int = data.readInt(); val p1: Boolean = data.readInt() != 0
                (this as PackageInstallerImpl).setPrivileged(p0, p1)
                reply?.writeNoException()
            }
            else -> return super.onTransact(code, data, reply, flags)
        }
        return true
    }

    companion object {
        const val baseCode: Int = 0
    }
}
