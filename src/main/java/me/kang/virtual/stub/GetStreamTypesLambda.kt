/*
 * A function object that canonicalizes a URI through ContentProviderHelper, and it requires the
 * provider's context to be non-null.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

class GetStreamTypesLambda(private val provider: ProxyContentProvider) : (Uri) -> Uri? {
    override operator fun invoke(uri: Uri): Uri? {
        return ContentProviderHelper.canonicalize(provider.context!!, uri)
    }
}
