/*
 * Holds a file mode so opening any Uri later goes through ContentProviderHelper.openFile.
 */
package me.kang.virtual.stub

import android.net.Uri
import proxy.ContentProviderHelper

class OpenFileLambda(val provider: ProxyContentProvider, val mode: String): Function1<Uri,Any?> {
    override fun invoke(uri: Uri): Any? {
        // Throws NullPointerException if the provider's context is still null.
        return ContentProviderHelper.openFile(
                provider.context!!,
                uri,
                mode
        )
    }
}
