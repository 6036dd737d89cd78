/*
 * Holds a user id, a calling identity and a URI; toString labels them as Info.
 */
package provider

import android.net.Uri

internal data class CallingInfo(
    val userId: Int,
    val callingIdentity: Long,
    val uri: Uri
) {
    override fun toString(): String =
        "Info(userId=$userId, callingIdentity=$callingIdentity, uri=$uri)"
}
