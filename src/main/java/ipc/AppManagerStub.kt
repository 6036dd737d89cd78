/*
 * Decodes incoming binder transactions for the app-manager interface and answers them. onTransact
 * checks the interface token, then switches on the transaction code and reads arguments from the
 * data parcel in the exact order the caller wrote them. It then calls the matching operation and
 * writes the reply as an exception marker followed by the result. Most codes call this object cast
 * as AppManagerService, so a concrete subclass must be one; codes 6, 8 and 9 answer without that
 * cast. attachInterface in init lets a caller in the same process get this object back directly
 * instead of parceling.
 */
package ipc

import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.os.ResultReceiver
import me.kang.virtual.remote.InstallOptions
import me.kang.virtual.x.addon.PluginHelper
import packages.PackageRegistry
import pm.VirtualPackageManager
import app.runtime.RuntimeConfig
import app.runtime.RuntimeSetup
import aidl.service.AppManagerService

/**
 * Binder base that is also the IAppManager implementation; asBinder returns this same object, so
 * the local and remote views are one instance.
 */
abstract class AppManagerStub : Binder(), IAppManager {
    final override fun asBinder(): IBinder {
        return this
    }

    final override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // Only codes in the call range carry the token, and INTERFACE_TRANSACTION lies outside it,
        // so a descriptor query is answered without enforceInterface. A mismatched token makes
        // enforceInterface throw before any argument is read.
        if (code in IBinder.FIRST_CALL_TRANSACTION..IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("me.kang.virtual.x.IAppManager")
        }
        when (code) {
            IBinder.INTERFACE_TRANSACTION -> {
                // The reply string must equal the token enforced above and the descriptor given to
                // attachInterface.
                reply!!.writeString("me.kang.virtual.x.IAppManager")
                return true
            }

            1 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _result = (this as AppManagerService).isInstalled(_arg0)
                reply!!.writeNoException()
                // Booleans travel as an int, 1 for true and 0 for false, written after
                // writeNoException so the caller can read the exception header first.
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            2 -> {
                val _arg0: String?
                _arg0 = data.readString()
                // The !! means a null package name throws NullPointerException before the service
                // is called; the same holds wherever a read string is asserted below.
                val _result = (this as AppManagerService).getInstalledUsers(_arg0!!)
                reply!!.writeNoException()
                ParcelUtils.writeTypedList(reply, _result)
                return true
            }

            3 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _arg1: Int
                _arg1 = data.readInt()
                val _arg2: Int
                _arg2 = data.readInt()
                val _result = (this as AppManagerService).getInstalledAppInfoForUser(_arg0, _arg1, _arg2)
                reply!!.writeNoException()
                // A nullable result is written with a presence int: 1 followed by the parcelable,
                // or just 0. The caller must read it back in that form.
                if ((_result != null)) {
                    reply.writeInt(1)
                    _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE)
                } else {
                    reply.writeInt(0)
                }
                return true
            }

            4 -> {
                val _result = (this as AppManagerService).getInstalledApps()
                reply!!.writeNoException()
                ParcelUtils.writeTypedList(reply, _result)
                return true
            }

            5 -> {
                val _arg0: Int
                _arg0 = data.readInt()
                val _result = (this as AppManagerService).getInstalledAppsAsUser(_arg0)
                reply!!.writeNoException()
                ParcelUtils.writeTypedList(reply, _result)
                return true
            }

            6 -> {
                // Answers from VirtualPackageManager directly rather than through the service
                // cast.
                val _result = VirtualPackageManager.getVersionCode()
                reply!!.writeNoException()
                reply.writeInt(_result)
                return true
            }

            7 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _arg1: Int
                _arg1 = data.readInt()
                val _result = (this as AppManagerService).isLaunched(_arg0!!, _arg1)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            8 -> {
                val _arg0: String?
                _arg0 = data.readString()
                // The instance value is discarded; reading it only runs whatever its getter does,
                // before the lock is taken.
                RuntimeConfig.instance
                // Under the runtime setup lock, this looks up the package and loads it as a plugin
                // only when its registry entry has appMode 1. An unknown package or any other mode
                // loads nothing, and the reply is still a plain success.
                synchronized(RuntimeSetup.lock()) {
                    PackageRegistry.get(_arg0!!)?.takeIf { it.appMode == 1 }?.apply {
                        PluginHelper.loadPlugin(
                            this.apkPath, _arg0
                        )
                    }
                }

                reply!!.writeNoException()
                return true
            }

            9 -> {
                // Always answers 1 without reading arguments or touching the service.
                reply!!.writeNoException()
                reply.writeInt(1)
                return true
            }

            10 -> {
                val _arg0: Uri?

                _arg0 = if ((data.readInt() != 0)) {
                    Uri.CREATOR.createFromParcel(data)
                } else {
                    null
                }
                val _arg1: InstallOptions?
                if ((data.readInt() != 0)) {
                    _arg1 = InstallOptions.CREATOR.createFromParcel(data)
                } else {
                    _arg1 = null
                }
                val _arg2: ResultReceiver?

                _arg2 = if ((data.readInt() != 0)) {
                    ResultReceiver.CREATOR.createFromParcel(data)
                } else {
                    null
                }

                // the result is delivered through the receiver, so no reply is written
                (this as AppManagerService).installPackage(_arg0, _arg1, _arg2)
                return true
            }

            11 -> {
                val _arg0: Int
                _arg0 = data.readInt()
                val _arg1: String?
                _arg1 = data.readString()
                // Argument order here is user id first, then package name, the reverse of code 3.
                val _result = (this as AppManagerService).isPackageInstalledForUser(_arg0, _arg1)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            12 -> {
                val _arg0: Int
                _arg0 = data.readInt()
                val _arg1: String?
                _arg1 = data.readString()
                val _result = (this as AppManagerService).markUserInstalled(_arg0, _arg1!!)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            13 -> {
                val _arg0: Int
                _arg0 = data.readInt()
                val _arg1: String?
                _arg1 = data.readString()
                val _result = (this as AppManagerService).uninstallPackageForUser(_arg0, _arg1!!)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            14 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _result = (this as AppManagerService).isRunOnPlugin(_arg0!!)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            15 -> {
                (this as AppManagerService).restoreUnhookPackages()
                reply!!.writeNoException()
                return true
            }

            16 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _result = (this as AppManagerService).isInWhitelist(_arg0)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            17 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _result = (this as AppManagerService).getPackageId(_arg0)
                reply!!.writeNoException()
                reply.writeInt(_result)
                return true
            }

            18 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _result = (this as AppManagerService).deletePackage(_arg0!!)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            19 -> {
                val _arg0: String?
                _arg0 = data.readString()
                val _arg1: Int
                _arg1 = data.readInt()
                val _arg2: String?
                _arg2 = data.readString()
                // Reads the package name, an int, then an alias string; only the first is asserted
                // non-null, so a null alias reaches setAppAlias.
                val _result = (this as AppManagerService).setAppAlias(_arg0!!, _arg1, _arg2)
                reply!!.writeNoException()
                reply.writeInt(if ((_result)) 1 else 0)
                return true
            }

            else -> return super.onTransact(code, data, reply, flags)
        }
    }

    companion object {
        @JvmField
        val VERSION = 0
    }

    init {
        // Registers this object under the descriptor, so queryLocalInterface with the same string
        // returns it.
        attachInterface(this, "me.kang.virtual.x.IAppManager")
    }
}
