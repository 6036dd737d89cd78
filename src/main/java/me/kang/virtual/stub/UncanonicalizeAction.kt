/*
 * Function object that uncanonicalizes a uri through ContentProviderHelper, using the provider's
 * context.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

class UncanonicalizeAction(val provider: ProxyContentProvider) : (Uri) -> Any? {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.uncanonicalize(provider.context!!, uri)
    }
}
