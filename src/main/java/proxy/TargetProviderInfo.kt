package proxy

import android.content.pm.ProviderInfo
import android.net.Uri

/**
 * ProviderInfo 封装
 * 包含 userId、目标 ContentProvider 的 ProviderInfo、以及对应的 URI
 */
data class TargetProviderInfo(
    @JvmField val userId: Int,
    @JvmField val info: ProviderInfo,
    @JvmField val uri: Uri
)
