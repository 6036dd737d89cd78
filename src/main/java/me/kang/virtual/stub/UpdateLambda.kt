/*
 * Captures update values, selection and selection arguments so a later URI call forwards them,
 * with the provider's context, to ContentProviderHelper.update; a null context throws.
 */
package me.kang.virtual.stub

import android.content.ContentValues
import android.net.Uri
import proxy.ContentProviderHelper

internal class UpdateLambda(
    private val provider: ProxyContentProvider,
    private val values: ContentValues?,
    private val where: String?,
    private val whereArgs: Array<String?>?
) : (Uri) -> Any? {

    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.update(
            provider.context!!, uri, values, where, whereArgs
        )
    }
}
