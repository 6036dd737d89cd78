package me.kang.virtual.x.addon

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import app.client.core.VirtualCore

/**
 * Talks to the 32-bit plugin engine (the app com.ld.space.plugin), which runs the apps whose code
 * is 32-bit: each request is a broadcast to the plugin with an event name and its arguments.
 */
object PluginHelper {
    const val PLUGIN_PACKAGE = "com.ld.space.plugin"
    const val ACTION_EVENT = "$PLUGIN_PACKAGE.action.EVENT"

    /** Event names, by the index the callers use. */
    @JvmField
    val names = arrayOf(
        "install_apk", "uninstall", "load_plugin", "kill_app", "launch_app",
        "create_user", "clear_user_data", "remove_user", "update_app", "app_installed"
    )

    class Builder {
        @JvmField var eventName: String? = null
        /** Delivery mode the plugin reads with the event (1: act on it at once). */
        @JvmField var mode = 0
        private val args = Bundle()

        fun put(key: String, value: Any?): Builder {
            when (value) {
                is Int -> args.putInt(key, value)
                is IntArray -> args.putIntArray(key, value)
                is Boolean -> args.putBoolean(key, value)
                else -> args.putString(key, value?.toString())
            }
            return this
        }

        fun execute() = send()

        fun send() {
            val intent = Intent(ACTION_EVENT).setPackage(PLUGIN_PACKAGE)
                .putExtra("event", eventName).putExtra("mode", mode).putExtras(args)
            VirtualCore.getInstance().context2.sendBroadcast(intent)
        }
    }

    @JvmStatic
    fun builder() = Builder()

    /** The plugin engine may act for this app: the plugin holds the host's signature-level access. */
    @JvmStatic
    fun hasPermission(): Boolean {
        val context = VirtualCore.getInstance().context2
        return context.packageManager.checkSignatures(context.packageName, PLUGIN_PACKAGE) >= PackageManager.SIGNATURE_MATCH
    }

    @JvmStatic
    fun installApk(apkPath: String, packageName: String) {
        builder().apply { eventName = names[0] }.put("apk_path", apkPath).put("package_name", packageName).send()
    }

    @JvmStatic
    fun uninstall(packageName: String) {
        builder().apply { eventName = names[1] }.put("package_name", packageName).send()
    }

    @JvmStatic
    fun loadPlugin(apkPath: String?, packageName: String?) {
        builder().apply { eventName = names[2] }.put("apk_path", apkPath).put("package_name", packageName).send()
    }
}
