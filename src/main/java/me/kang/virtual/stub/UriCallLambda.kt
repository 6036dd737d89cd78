/*
 * Invoking it canonicalizes the given URI through ContentProviderHelper with the provider's
 * context.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

internal class UriCallLambda(
    private val provider: ProxyContentProvider
) : (Uri) -> Any? {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.canonicalize(provider.context!!, uri)
    }
}
