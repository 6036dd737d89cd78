/*
 * Captures a delete's selection and arguments, then forwards them with the provider's context to
 * ContentProviderHelper when invoked with a URI.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

internal class DeleteLambda(
    private val provider: ProxyContentProvider,
    private val where: String?,
    private val whereArgs: Array<String?>?
) : (Uri) -> Any? {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.delete(
            provider.context!!, uri, where, whereArgs
        )
    }
}
