/*
 * Function object that holds fixed query arguments; invoking it with a uri runs
 * ContentProviderHelper.query in the provider's context and returns the result untyped as Any?.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

class QueryAction(
    val provider: ProxyContentProvider,
    val projection: Array<String>?,
    val selection: String?,
    val selectionArgs: Array<String>?,
    val sortOrder: String?
) : (Uri) -> Any? {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.query(provider.context!!, uri, projection, selection, selectionArgs, sortOrder)
    }
}
