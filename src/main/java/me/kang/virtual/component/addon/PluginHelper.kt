package me.kang.virtual.component.addon

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import app.client.core.VirtualCore
import ipc.ProviderCaller

/**
 * Bridge to the plugin engine (the ext package that runs apps of the other ABI). Calls go to the
 * engine's XBinderProvider in the plugin, by method name, with a Bundle of arguments.
 */
object PluginHelper {
    /**
     * Method names of the plugin's provider calls, by index; index 8 asks whether the plugin holds
     * the permissions an app's launch needs (answer "allGranted"), index 10 gives an app's label
     * and icon (answer "app_name", "app_icon_provider").
     * ASSUMPTION: the names are not in the tree; they follow the engine's "_VA_|_..._" call naming.
     */
    @JvmField
    val keys: Array<String> = Array(11) { "_VA_|_plugin_call_${it}_" }

    /** The same table, as the builder callers name it. */
    @JvmField
    val methodIds: Array<String> = keys

    private fun callPlugin(method: String?, extras: Bundle?): Bundle? {
        val core = VirtualCore.instance ?: return null
        if (method == null) return null
        val authority = core.getEnginePackageName(true) + ".virtual.service.XBinderProvider"
        return try {
            ProviderCaller.call(authority, core.context2, method, extras, 1)
        } catch (e: IllegalAccessException) {
            null
        }
    }

    /** One call to the plugin: set bundleKey (the method), then read bundle (the answer, or null). */
    class PluginArgs {
        var bundleKey: String? = null

        val bundle: Bundle?
            get() = callPlugin(bundleKey, null)
    }

    /** One call to the plugin with arguments: set methodId, put the arguments, then call(). */
    class CallBuilder {
        var methodId: String? = null
        private val extras = Bundle()

        fun put(key: String, value: Parcelable?): CallBuilder {
            extras.putParcelable(key, value)
            return this
        }

        fun call(): Bundle? = callPlugin(methodId, extras)
    }

    @JvmStatic
    fun getPluginArgs(): PluginArgs = PluginArgs()

    @JvmStatic
    fun createBuilder(): CallBuilder = CallBuilder()

    /** True when the plugin package has been granted every permission it requests. */
    @JvmStatic
    fun hasPermissions(): Boolean {
        val core = VirtualCore.instance ?: return false
        val info: PackageInfo = try {
            core.packageManager.getPackageInfo(core.extEnginePackageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
        val flags = info.requestedPermissionsFlags ?: return true
        return flags.all { (it and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0 }
    }
}
