/*
 * ContentProvider stubs that take uris carrying a user id, a calling identity and an embedded
 * target uri, and pass each operation to ContentProviderHelper for that target. Each override
 * first decodes the uri with parseUri, rejects negative ids, then clears the Binder calling
 * identity around the helper call and restores it in finally. Separately, call handles one init
 * method that installs a ClientConfig into the process-wide VClientHolder client and returns that
 * client's binder and the process pid. Once a config is set, later init calls are turned away, so
 * the first successful call fixes the process's config.
 */
package me.kang.virtual.stub

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.os.Process
import android.util.Log
import androidx.core.os.BundleCompat
import app.client.core.Logger2
import ipc.VClientHolder
import locator.ServiceLocator
import app.log.LogService
import me.kang.virtual.remote.ClientConfig
import proxy.CallingInfo
import proxy.ContentProviderHelper
import app.client.util.BundleFixer

/**
 * Exactly 100 empty subclasses, P0 through P99, share all behaviour below; each is a separate
 * concrete class that can be declared as its own provider.
 */
abstract class StubProvider : ContentProvider() {
    class P0 : StubProvider()
    class P1 : StubProvider()
    class P2 : StubProvider()
    class P3 : StubProvider()
    class P4 : StubProvider()
    class P5 : StubProvider()
    class P6 : StubProvider()
    class P7 : StubProvider()
    class P8 : StubProvider()
    class P9 : StubProvider()
    class P10 : StubProvider()
    class P11 : StubProvider()
    class P12 : StubProvider()
    class P13 : StubProvider()
    class P14 : StubProvider()
    class P15 : StubProvider()
    class P16 : StubProvider()
    class P17 : StubProvider()
    class P18 : StubProvider()
    class P19 : StubProvider()
    class P20 : StubProvider()
    class P21 : StubProvider()
    class P22 : StubProvider()
    class P23 : StubProvider()
    class P24 : StubProvider()
    class P25 : StubProvider()
    class P26 : StubProvider()
    class P27 : StubProvider()
    class P28 : StubProvider()
    class P29 : StubProvider()
    class P30 : StubProvider()
    class P31 : StubProvider()
    class P32 : StubProvider()
    class P33 : StubProvider()
    class P34 : StubProvider()
    class P35 : StubProvider()
    class P36 : StubProvider()
    class P37 : StubProvider()
    class P38 : StubProvider()
    class P39 : StubProvider()
    class P40 : StubProvider()
    class P41 : StubProvider()
    class P42 : StubProvider()
    class P43 : StubProvider()
    class P44 : StubProvider()
    class P45 : StubProvider()
    class P46 : StubProvider()
    class P47 : StubProvider()
    class P48 : StubProvider()
    class P49 : StubProvider()
    class P50 : StubProvider()
    class P51 : StubProvider()
    class P52 : StubProvider()
    class P53 : StubProvider()
    class P54 : StubProvider()
    class P55 : StubProvider()
    class P56 : StubProvider()
    class P57 : StubProvider()
    class P58 : StubProvider()
    class P59 : StubProvider()
    class P60 : StubProvider()
    class P61 : StubProvider()
    class P62 : StubProvider()
    class P63 : StubProvider()
    class P64 : StubProvider()
    class P65 : StubProvider()
    class P66 : StubProvider()
    class P67 : StubProvider()
    class P68 : StubProvider()
    class P69 : StubProvider()
    class P70 : StubProvider()
    class P71 : StubProvider()
    class P72 : StubProvider()
    class P73 : StubProvider()
    class P74 : StubProvider()
    class P75 : StubProvider()
    class P76 : StubProvider()
    class P77 : StubProvider()
    class P78 : StubProvider()
    class P79 : StubProvider()
    class P80 : StubProvider()
    class P81 : StubProvider()
    class P82 : StubProvider()
    class P83 : StubProvider()
    class P84 : StubProvider()
    class P85 : StubProvider()
    class P86 : StubProvider()
    class P87 : StubProvider()
    class P88 : StubProvider()
    class P89 : StubProvider()
    class P90 : StubProvider()
    class P91 : StubProvider()
    class P92 : StubProvider()
    class P93 : StubProvider()
    class P94 : StubProvider()
    class P95 : StubProvider()
    class P96 : StubProvider()
    class P97 : StubProvider()
    class P98 : StubProvider()
    class P99 : StubProvider()

    val logTag = "StubProvider"

    companion object {
        // Extracts the user id, calling identity and the wrapped target uri from the stub uri path
        @JvmStatic
        fun parseUri(uri: Uri): CallingInfo? {
            val segments = uri.pathSegments
            if (segments != null && segments.size >= 4) {
                val userId = segments[0].toInt()
                val callingIdentity = segments[1].toLong()
                val uriString = uri.toString()
                val baseUriString = uri.toString()
                // The index just past segments[2] and its following slash comes from a plain text
                // search that starts at index 1; in the trace it lands on "content:/media/ext".
                val startIndex = baseUriString.indexOf(segments[2], 1) + 1 + segments[2].length
                var uriStringBuilder = uriString.substring(startIndex)
                uriStringBuilder =
                    uriStringBuilder.substring(uriStringBuilder.indexOf(segments[4]))
                val targetUri = Uri.parse(segments[3] + "//" + uriStringBuilder)
                return CallingInfo(userId, callingIdentity, targetUri)
            } else {
                return null
            }
        }
    }

    override fun onCreate(): Boolean {
        return true
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Only this exact method name with non-null extras does any work; every other call returns
        // null.
        if (extras != null && "_VA_|_init_process_" == method) {
            // The class loader must be set before reading the parcelable so ClientConfig can be
            // unmarshalled from the bundle.
            extras.setClassLoader(ClientConfig::class.java.classLoader)
            val clientConfig = BundleCompat.getParcelable(
                extras,
                "_VA_|_client_config_",
                ClientConfig::class.java
            )

            if (clientConfig != null) {
                // The binder is sent beside the parcelable under its own key and attached to the
                // config after unmarshalling.
                clientConfig.binder = extras.getBinder("_VA_|_client_conf_binder_")
            }

            // The cast assumes the registered LogService is a Logger2; any other implementation
            // throws ClassCastException here.
            val logService = ServiceLocator.get(LogService::class.java)
            (logService as Logger2).warnModule(logTag, "init process extras-config:$clientConfig")
            if (clientConfig == null) {
                throw IllegalArgumentException("virtual process config init failed")
            } else {
                val client = VClientHolder.getInstance()
                (ServiceLocator.get(LogService::class.java) as Logger2).warnModule("VClient", "initProcess")
                // A process accepts a config only once: a second init logs both process names and
                // returns null without replacing the config.
                if (client.config != null) {
                    Log.e(
                        "VClient",
                        "reject init process: " + clientConfig.processName + ", this process is " + client.config!!.processName
                    )
                    return null
                }
                // Setting the config here is what later init calls check, so the assignment has to
                // come before the result is built.
                client.config = clientConfig

                val outResult = Bundle()
                // The reply carries the client binder and this process's pid, so the caller can
                // talk to the client and identify the process.
                BundleFixer.putBinder(outResult, "_VA_|_client_", client)
                outResult.putInt("_VA_|_pid_", Process.myPid())
                return outResult
            }
        }
        return null
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Calls whose uri does not parse give null; calls whose parsed user id or calling identity
        // is negative give null too, without reaching the helper.
        val targetCall = parseUri(uri)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                // The stub's own identity is used for the forwarded query; restoring in finally
                // puts the caller's identity back even when the helper throws.
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.query(
                        context!!,
                        targetCall.uri,
                        projection, selection, selectionArgs, sortOrder
                    )
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        }
    }

    /**
     * Same decode, id check and identity handling as query; only the helper call differs.
     */
    override fun getType(uri: Uri): String? {
        val targetCall = parseUri(uri)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.getType(context!!, targetCall.uri)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        }
    }

    /**
     * Same decode, id check and identity handling as query, returning the helper's uri or null.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val targetCall = parseUri(uri)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.insert(context!!, targetCall.uri, values)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        }
    }

    /**
     * Unparseable uris and negative ids end in the elvis below, so the reported row count is 0.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val targetCall = parseUri(uri)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.delete(context!!, targetCall.uri, selection, selectionArgs)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        } ?: 0
    }

    /**
     * Same flow as delete: a rejected call reports 0 updated rows.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String?>?
    ): Int {
        val targetCall = parseUri(uri)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.update(context!!, targetCall.uri, values, selection, selectionArgs)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        } ?: 0
    }

    /**
     * Same decode, id check and identity handling as query; the mode string is passed through
     * unchanged.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        val targetCall = parseUri(uri)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.openFile(context!!, targetCall.uri, mode)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        }
    }

    /**
     * Same flow as query, returning the helper's canonical uri or null for a rejected call.
     */
    override fun canonicalize(url: Uri): Uri? {
        val targetCall = parseUri(url)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.canonicalize(context!!, targetCall.uri)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        }
    }

    /**
     * Same flow as canonicalize, going the other way through the helper.
     */
    override fun uncanonicalize(url: Uri): Uri? {
        val targetCall = parseUri(url)
        return targetCall?.let { callingInfo ->
            if (targetCall.userId >= 0 && targetCall.callingIdentity >= 0L) {
                val token = Binder.clearCallingIdentity()
                try {
                    ContentProviderHelper.uncanonicalize(context!!, targetCall.uri)
                } finally {
                    Binder.restoreCallingIdentity(token)
                }
            } else {
                null
            }
        }
    }
}
