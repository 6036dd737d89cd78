/*
 * Holds the values to insert and, when invoked with a URI, passes them with the provider's context
 * to ContentProviderHelper.insert.
 */
package me.kang.virtual.stub

import android.content.ContentValues
import android.net.Uri
import proxy.ContentProviderHelper

internal class InsertLambda(
    private val provider: ProxyContentProvider,
    private val values: ContentValues?,
) : (Uri) -> Any? {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.insert(provider.context!!, uri, values)
    }
}
