/*
 * Holds a caller's user id, calling identity and target Uri together. toString prints them under
 * the label Info.
 */
package proxy

import android.net.Uri

/**
 * 调用方信息封装
 * 包含 userId、callingIdentity、uri
 */
data class CallingInfo(
    @JvmField val userId: Int,
    @JvmField val callingIdentity: Long,
    @JvmField val uri: Uri
) {
    override fun toString(): String =
        "Info(userId=$userId, callingIdentity=$callingIdentity, uri=$uri)"
}
