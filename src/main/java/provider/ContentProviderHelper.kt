package provider

import android.content.ContentProviderClient
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.os.RemoteException
import locator.ServiceLocator
import app.hook.LogService
import java.io.FileNotFoundException

/**
 * Content Provider 操作助手工具类
 * 提供 content provider 的 CRUD 操作封装
 */
internal object ContentProviderHelper {
    /**
     * 执行 ContentProvider 统一资源项反向标准化操作
     * 将 URI 转换为前一个阶段的格式（与 canonicalize 方法相反）
     * @param context 应用上下文
     * @param url 需要反向标准化的 URI
     * @return 反向标准化结果 URI，若执行失败则返回 null
     */
    fun uncanonicalize(context: Context, url: Uri): Uri? {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "uncanonicalize uri=$url"
        )
        // RemoteException from the provider is not caught here and reaches the caller; only
        // openFile catches it.
        val providerClient = acquireProviderClient(context, url.authority, "uncanonicalize")
        if (null != providerClient) {
            // A provider that does not override uncanonicalize returns the URI unchanged.
            return providerClient.use { it.uncanonicalize(url) }
        }
        return null
    }

    /**
     * 更新 URI 指定内容提供者中的数据记录
     * @param context 调用方上下文
     * @param uri 内容提供者的 URI
     * @param contentValues 待更新的值对象
     * @param selection sql where 子句
     * @param selectionArgs where 子句中的占位符参数值
     * @return 受影响的行数，执行失败时返回 0
     */
    fun update(context: Context, uri: Uri, contentValues: ContentValues?, selection: String?, selectionArgs: Array<String?>?): Int {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "update uri=$uri"
        )
        val providerClient = acquireProviderClient(context, uri.authority, "update")
        // 0 also means no rows matched, so a missing provider and an empty update look the same.
        return providerClient?.use { it.update(uri, contentValues, selection, selectionArgs) } ?: 0
    }

    /**
     * 根据指定 URI 从 content provider 中删除数据记录
     * @param context 执行删除操作的上下文对象
     * @param uri 目标数据的资源标识符
     * @param selection 可选的 where 子句（不包含 WHERE 关键字）
     * @param selectionArgs selection 参数中占位符对应的替换值
     * @return 被删除行的数量，调用失败时返回 0
     */
    fun delete(context: Context, uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "delete uri=$uri"
        )
        val providerClient = acquireProviderClient(context, uri.authority, "delete")
        // As with update, 0 covers both a missing provider and no matching rows.
        return providerClient?.use { it.delete(uri, selection, selectionArgs) } ?: 0
    }

    /**
     * 安全获取 ContentProvider 客户端引用
     * @param loaderContext 发起请求的业务上下文
     * @param authority 目标内容提供者的唯一标识符
     * @param methodName 调用点方法名，用于错误日志记录
     * @return 内容提供者的非稳定客户端对象，如果无法获取则返回 null
     * Each caller closes the client once its call returns.
     */
    private fun acquireProviderClient(loaderContext: Context, authority: String?, methodName: String): ContentProviderClient? {
        // A URI without an authority, such as one parsed from "foo", cannot name a provider.
        if (null == authority) {
            ServiceLocator.get(LogService::class.java).warnFormatted(
                "ContentProviderHelper", "$methodName failure, authority == null"
            )
            return null
        } else {
            // With an unstable client, a crash of the provider process does not take the caller
            // down. Calls then fail with DeadObjectException, a RemoteException.
            val providerClient = loaderContext.contentResolver.acquireUnstableContentProviderClient(authority)
            if (null == providerClient) {
                ServiceLocator.get(LogService::class.java).warnFormatted(
                    "ContentProviderHelper", "$methodName failure, providerClient == null"
                )
                return null
            } else {
                return providerClient
            }
        }
    }

    /**
     * 根据指定 URI 从内容提供者读取数据记录
     * @param context 执行查询的上下文
     * @param uri 目标数据的标识位置
     * @param projection 要返回的字段列表，null 表示全部字段
     * @param selection where 子句筛选条件，null 表示无条件筛选
     * @param selectionArgs where 子句中占位符参数值列表
     * @param sortOrder 数据排序方式，null 表示默认排序
     * @return 符合条件的数据游标，调用方负责关闭，以释放资源
     */
    fun query(context: Context, uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String?>?, sortOrder: String?): Cursor? {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "query uri=$uri"
        )
        val providerClient = acquireProviderClient(context, uri.authority, "query")
        // Null covers both a missing provider and a provider that returns no cursor.
        // RemoteException reaches the caller.
        return providerClient?.use { it.query(uri, projection, selection, selectionArgs, sortOrder) }
    }

    /**
     * 获取给定 URI 的规范化形式，该形式可以在另一个环境中用于定位相同的资源。
     * 实际是从 ContentProvider 获取规范化形式。
     *
     * @param context 执行操作所需的任意上下文
     * @param url 要转换为规范形式的 URI
     * @return 成功返回规范化的 URI，失败返回 null
     */
    fun canonicalize(context: Context, url: Uri): Uri? {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "canonicalize uri=$url"
        )
        val providerClient = acquireProviderClient(context, url.authority, "canonicalize")
        // The default ContentProvider.canonicalize returns null, so null also means the provider
        // does not support canonical URIs.
        return providerClient?.use { it.canonicalize(url) }
    }

    /**
     * 将新记录插入到指定内容提供者中
     *
     * @param context 当前应用的上下文对象
     * @param uri 内容提供者的完整 URI
     * @param contentValues 要插入的具体数据集
     * @return 成功插入后的记录 URI，调用失败时返回 null
     */
    fun insert(context: Context, uri: Uri, contentValues: ContentValues?): Uri? {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "insert uri=$uri"
        )
        val providerClient = acquireProviderClient(context, uri.authority, "insert")
        return providerClient?.use { it.insert(uri, contentValues) }
    }

    /**
     * 安全打开指定 URI 的文件描述符
     *
     * @param context 启动文件打开操作的上下文环境
     * @param uri 目标文件的统一资源标识符
     * @param mode 文件访问权限模式（如读取、写入、读写等）
     * @return 成功时返回文件描述符，失败或异常时返回 null
     */
    fun openFile(context: Context, uri: Uri, mode: String): ParcelFileDescriptor? {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "openFile uri=$uri"
        )
        var returnVal: ParcelFileDescriptor? = null
        // The try block also covers getting the client, but that step reports failure by returning
        // null rather than throwing.
        try {
            val providerClient = acquireProviderClient(context, uri.authority, "openFile")
            // The mode string, such as "r" or "rw", is passed on unchanged. Null means no client,
            // a caught exception, or a null result from the provider.
            returnVal = providerClient?.use { it.openFile(uri, mode) }
        } catch (e: RemoteException) {
            ServiceLocator.get(LogService::class.java).warnFormattedWithThrowable(
                "ContentProviderHelper", "openFile failure", e
            )
        } catch (e: FileNotFoundException) {
            ServiceLocator.get(LogService::class.java).warnFormattedWithThrowable(
                "ContentProviderHelper", "openFile failure", e
            )
        }
        return returnVal
    }

    /**
     * 向 ContentProvider 查询指定 Uri 的数据 MIME 类型
     *
     * @param context 调用查询操作的上下文对象
     * @param uri 需要查询类型的资源 Uri
     * @return 对应 Uri 的数据 MIME 类型，如果无法确定则返回 null
     */
    fun getType(context: Context, uri: Uri): String? {
        ServiceLocator.get(LogService::class.java).infoFormatted(
            "ContentProviderHelper", "getType uri=$uri"
        )
        val providerClient = acquireProviderClient(context, uri.authority, "getType")
        // Null also comes back when the provider has no MIME type for this URI.
        return providerClient?.use { it.getType(uri) }
    }
}
