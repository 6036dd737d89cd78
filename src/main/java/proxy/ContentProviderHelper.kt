/*
 * Forwards ContentProvider operations to the provider that owns a Uri's authority. Each operation
 * logs the Uri, gets an unstable client through acquireProviderClient, runs its one call and
 * closes the client with use, so no client outlives a call. A missing authority or client is
 * logged as a warning and gives null, or 0 for delete and update.
 */
package proxy

import android.content.ContentProviderClient
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import app.log.LogService
import locator.ServiceLocator
import java.io.FileNotFoundException

/**
 * ContentProvider 操作转发工具类
 * <p>
 * 根据 Uri 的 authority 获取 ContentProviderClient，并在其上执行对应操作
 */
object ContentProviderHelper {
    /**
     * This is the tag for every log line written by this helper.
     */
    private const val TAG = "ContentProviderHelper"

    /**
     * 根据 authority 获取 ContentProviderClient
     * Each operation below closes the client once its call returns.
     */
    @JvmStatic
    fun acquireProviderClient(context: Context, authority: String?, methodName: String): ContentProviderClient? {
        // A Uri without an authority cannot name a provider, so the lookup stops here with null
        // and never passes null to the resolver.
        if (authority == null) {
            ServiceLocator.get(LogService::class.java).warnFormatted(TAG, "$methodName failure, authority == null")
            return null
        }
        // The unstable variant is used so that, if the provider process dies, calls on this client
        // fail and the death does not take down the calling process.
        val providerClient = context.contentResolver.acquireUnstableContentProviderClient(authority)
        if (providerClient == null) {
            ServiceLocator.get(LogService::class.java).warnFormatted(
                TAG,
                "$methodName failure, providerClient == null"
            )
            return null
        }
        // The caller owns the returned client and must close it, and every operation here does so
        // with use.
        return providerClient
    }

    /**
     * 打开文件
     */
    @JvmStatic
    fun openFile(context: Context, uri: Uri, mode: String): ParcelFileDescriptor? {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "openFile uri=$uri")
        // Only openFile catches exceptions here. RemoteException and FileNotFoundException become
        // null after a warning, while the other operations let them propagate.
        return try {
            // use closes the client once openFile returns, before the descriptor is handed back to
            // the caller.
            acquireProviderClient(context, uri.authority, "openFile")?.use { it.openFile(uri, mode) }
        } catch (e: RemoteException) {
            ServiceLocator.get(LogService::class.java).warnModuleThrowable(TAG, "openFile failure", e)
            null
        } catch (e: FileNotFoundException) {
            ServiceLocator.get(LogService::class.java).warnModuleThrowable(TAG, "openFile failure", e)
            null
        }
    }

    /**
     * 查询数据 - 返回真实数据
     */
    @JvmStatic
    fun query(context: Context, uri: Uri, projection: Array<out String?>?, selection: String?, selectionArgs: Array<out String?>?, sortOrder: String?): Cursor? {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "query uri=$uri")
        // A null client makes the whole expression null, so the caller gets a null cursor.
        return acquireProviderClient(context, uri.authority, "query")?.use { it.query(uri, projection, selection, selectionArgs, sortOrder) }
    }

    /**
     * 获取类型
     */
    @JvmStatic
    fun getType(context: Context, uri: Uri): String? {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "getType uri=$uri")
        return acquireProviderClient(context, uri.authority, "getType")?.use { it.getType(uri) }
    }

    /**
     * 插入数据
     */
    @JvmStatic
    fun insert(context: Context, uri: Uri, values: ContentValues?): Uri? {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "insert uri=$uri")
        return acquireProviderClient(context, uri.authority, "insert")?.use { it.insert(uri, values) }
    }

    /**
     * 删除数据
     */
    @JvmStatic
    fun delete(context: Context, uri: Uri, selection: String?, selectionArgs: Array<out String?>?): Int {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "delete uri=$uri")
        // The 0 fallback covers a failed client lookup, so the caller cannot tell that case from a
        // delete that matched no rows.
        return acquireProviderClient(context, uri.authority, "delete")?.use { it.delete(uri, selection, selectionArgs) } ?: 0
    }

    /**
     * 更新数据
     */
    @JvmStatic
    fun update(context: Context, uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String?>?): Int {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "update uri=$uri")
        // This uses the same fallback as delete, so 0 means either that there was no client or
        // that no rows were updated.
        return acquireProviderClient(context, uri.authority, "update")?.use { it.update(uri, values, selection, selectionArgs) } ?: 0
    }

    /**
     * 规范化 URI
     */
    @JvmStatic
    fun canonicalize(context: Context, url: Uri): Uri? {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "canonicalize uri=$url")
        // The provider is chosen from the authority of the given url itself.
        return acquireProviderClient(context, url.authority, "canonicalize")?.use { it.canonicalize(url) }
    }

    /**
     * 去规范化 URI
     */
    @JvmStatic
    fun uncanonicalize(context: Context, url: Uri): Uri? {
        ServiceLocator.get(LogService::class.java).infoFormatted(TAG, "uncanonicalize uri=$url")
        // As with the other operations, a missing authority or client gives null.
        return acquireProviderClient(context, url.authority, "uncanonicalize")?.use { it.uncanonicalize(url) }
    }
}
