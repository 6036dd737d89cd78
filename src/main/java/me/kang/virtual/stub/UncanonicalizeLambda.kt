/*
 * Defers uncanonicalizing a Uri to ContentProviderHelper with the provider's context, which must
 * be non-null when invoked.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

class UncanonicalizeLambda(val provider: ProxyContentProvider): Function1<Uri,Any?> {
    override fun invoke(uri: Uri): Any? {
        return ContentProviderHelper.uncanonicalize(
                provider.context!!,
                uri
        )
    }
}
