/*
 * Resolves a URI's MIME type through ContentProviderHelper with the provider's context; a null
 * context throws.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

internal class GetTypeLambda(private val provider: ProxyContentProvider) : (Uri) -> Any? {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.getType(provider.context!!, uri)
    }

}
