/*
 * Forwards every ContentProvider call it receives to a provider that lives inside the virtual
 * environment. invokeWithStubUri decodes the incoming URI into a user id, an authority and an
 * embedded target URI. It resolves that authority through PackageManagerClient and asks ProxyUris
 * to build a stub URI. Then it runs the given action on the stub URI with the Binder caller
 * identity cleared. Each override logs the call, performs the same operation on the stub URI
 * through the context's contentResolver, and turns any failure or unresolvable URI into null, or
 * into DEFAULT_FLAG (0) for delete and update.
 */
package me.kang.virtual.stub

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.os.ParcelFileDescriptor
import app.log.LogService
import app.client.core.Logger2
import app.client.core.VirtualCore
import locator.ServiceLocator
import virtual.pm.PackageManagerClient
import proxy.ProxyUris
import proxy.TargetProviderInfo

class ProxyContentProvider : ContentProvider() {

    companion object {
        private const val DEFAULT_FLAG = 0

        @JvmStatic
        fun <T> invokeWithStubUri(uri: Uri, action: (Uri) -> T): T? {
            // Lazily create the shared VirtualCore instance
            var core = VirtualCore.instance
            if (core == null) {
                core = synchronized(VirtualCore::class.java) {
                    VirtualCore.instance ?: VirtualCore().also { VirtualCore.instance = it }
                }
            }
            var targetProviderInfo: TargetProviderInfo? = null
            // If the server process is not running, nothing is resolved and the call returns null.
            if (core.isServerProcessRunning()) {
                val pathSegments = uri.pathSegments
                // Expected path layout: user id, authority, scheme, then the target's path. For
                // example, ".../0/com.x.provider/content:/com.x.provider/items/5" yields the
                // segments "0", "com.x.provider", "content:", "com.x.provider", "items", "5".
                if (pathSegments != null && pathSegments.size >= 4) {
                    val maybeInt = pathSegments.first()
                    val userId = maybeInt.toIntOrNull()
                    if (userId != null) {
                        // A user id of -1 returns null without logging, while a non-numeric first
                        // segment leaves the target unset and also ends in null.
                        if (userId == -1) {
                            return null
                        }
                        val authority = pathSegments[1]
                        // Get stub provider
                        val providerInfo = PackageManagerClient.resolveContentProvider(
                            authority, 0L, userId
                        )
                        // A provider that is missing or disabled is logged and treated as
                        // unresolvable.
                        if (providerInfo != null && providerInfo.enabled) {
                            val uriString = uri.toString()
                            // Searching from index 1 finds the first occurrence of the authority
                            // in the full string. Skipping one more character drops the slash
                            // after it, so the example's trimmed becomes
                            // "content:/com.x.provider/items/5".
                            val fullQualifiedAuthorityIndex = uriString.indexOf(authority, 1)
                            val endAuthorityIndex = fullQualifiedAuthorityIndex + authority.length
                            val trimmed = uriString.substring(endAuthorityIndex + 1)
                            val scheme = pathSegments[2]
                            val firstPathItem = pathSegments[3]
                            val schemeSpecific = trimmed.substring(trimmed.indexOf(firstPathItem))
                            val targetUri = Uri.parse("$scheme//$schemeSpecific")
                            targetProviderInfo =
                                TargetProviderInfo(userId, providerInfo, targetUri)
                        } else {
                            (ServiceLocator.get(LogService::class.java) as Logger2).w(
                                "ProxyContentProvider",
                                "getProviderProviderInfo authority=$authority, providerInfo=$providerInfo"
                            )
                        }
                    }
                }
            }
            if (targetProviderInfo == null) {
                return null
            }
            // The caller's identity is cleared and its token is passed to ProxyUris, so the action
            // runs as this process. The finally block restores the identity even if the action
            // throws.
            val callingToken = Binder.clearCallingIdentity()
            try {
                // A null stub URI also ends in null, and the identity is still restored.
                val stubUri = ProxyUris.buildProxyUri(targetProviderInfo, callingToken) ?: return null
                (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "stubUri=$stubUri")
                return action(stubUri)
            } finally {
                Binder.restoreCallingIdentity(callingToken)
            }
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "query: uri=$uri")
        return invokeWithStubUri(uri) { stubUri: Uri ->
            try {
                // Exceptions from the forwarded query are printed and swallowed, giving null to
                // the caller.
                return@invokeWithStubUri context!!.contentResolver.query(stubUri, projection, selection, selectionArgs, sortOrder)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri null
        }
    }

    override fun getType(uri: Uri): String? {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "getType: uri=$uri")
        return invokeWithStubUri(uri) { stubUri: Uri ->
            try {
                return@invokeWithStubUri context!!.contentResolver.getType(stubUri)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri null
        }
    }

    override fun insert(uri: Uri, contentValues: ContentValues?): Uri? {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "insert: uri=$uri")
        return invokeWithStubUri(uri) { stubUri: Uri ->
            try {
                return@invokeWithStubUri context!!.contentResolver.insert(stubUri, contentValues)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri null
        }
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "delete: uri=$uri")
        return invokeWithStubUri(uri) { stubUri: Uri ->
            var result = DEFAULT_FLAG
            try {
                // The result starts at DEFAULT_FLAG, so a failed delete reports 0 rows.
                result = context!!.contentResolver.delete(stubUri, selection, selectionArgs)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri result
        } ?: return DEFAULT_FLAG
    }

    override fun update(
        uri: Uri,
        contentValues: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "update: uri=$uri")
        return invokeWithStubUri(uri) { stubUri: Uri ->
            var result = DEFAULT_FLAG
            try {
                result = context!!.contentResolver.update(stubUri, contentValues, selection, selectionArgs)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri result
        } ?: return DEFAULT_FLAG
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "openFile: uri=$uri")
        return invokeWithStubUri(uri) { stubUri: Uri ->
            try {
                // Opens the stub URI with the caller's mode string unchanged.
                return@invokeWithStubUri context!!.contentResolver.openFileDescriptor(stubUri, mode)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri null
        }
    }

    override fun onCreate(): Boolean {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "onCreate")
        // Setup needs nothing here, because invokeWithStubUri creates VirtualCore lazily on first
        // use.
        return true
    }

    override fun canonicalize(url: Uri): Uri? {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "canonicalize: uri=$url")
        return invokeWithStubUri(url) { stubUri: Uri ->
            try {
                return@invokeWithStubUri context!!.contentResolver.canonicalize(stubUri)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri null
        }
    }

    override fun uncanonicalize(url: Uri): Uri? {
        (ServiceLocator.get(LogService::class.java) as Logger2).d("ProxyContentProvider", "uncanonicalize: uri=$url")
        return invokeWithStubUri(url) { stubUri: Uri ->
            try {
                return@invokeWithStubUri context!!.contentResolver.uncanonicalize(stubUri)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return@invokeWithStubUri null
        }
    }
}
