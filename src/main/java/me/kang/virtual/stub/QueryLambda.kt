/*
 * Captures a provider's query arguments so the same query can run later against whichever Uri is
 * passed to invoke.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

class QueryLambda(val provider: ProxyContentProvider, val projection: Array<out String?>?, val selection: String?, val selectionArgs: Array<out String?>?, val sortOrder: String?): Function1<Uri,Any?> {
    override fun invoke(uri: Uri): Any? {
        // The provider's context must be non-null at this point, or the !! throws.
        return ContentProviderHelper.query(
                provider.context!!,
                uri,
                projection,
                selection,
                selectionArgs,
                sortOrder
        )
    }
}
