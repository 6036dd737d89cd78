/*
 * Pairs a user id, a ProviderInfo and a URI for a provider request.
 */
package provider

import android.content.pm.ProviderInfo
import android.net.Uri

internal data class TargetProviderInfo(
    val userId: Int,
    val info: ProviderInfo,
    val uri: Uri
)
