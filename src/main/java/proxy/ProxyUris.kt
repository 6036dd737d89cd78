/*
 * Builds a content Uri that routes a provider call through the stub provider of the running
 * process that hosts the target. It looks up that process's vpid, picks the 64-bit or regular stub
 * prefix, and nests the user id, calling identity, target authority and full target Uri as the
 * path.
 */
package proxy

import android.net.Uri
import app.abi.Arm64Checker
import app.client.core.VirtualPaths
import app.runtime.RuntimeSetup

/**
 * ContentProvider URI 构建工具
 * <p>
 * 负责构建代理 URI 用于 ContentProvider 的跨进程转发
 */
object ProxyUris {


    /**
     * <pre>
     * proxyUri = content://$stubProviderAuthorities/$userId/$callingIdentity/$targetAuthority/$targetUriStr
     *
     * userId                      目标ProviderInfo的userId
     * targetAuthority             目标ProviderInfo的 authority
     * targetUri                   目标 URI 的字符串形式
     * callingIdentity             调用身份标识
     * </pre>
     */
    @JvmStatic
    fun buildProxyUri(
        targetProviderInfo: TargetProviderInfo,
        callingIdentity: Long,
    ): Uri? {
        val processManager = RuntimeSetup.getProcessManager()
        val processName = targetProviderInfo.info.processName
        // 在已运行的进程中查找目标进程的 vpid，找不到时为 -1
        val vpid = synchronized(processManager.lock) {
            processManager.processRecords.firstOrNull { it.processName == processName }?.vpid ?: -1
        }
        // With no running host process there is no stub authority to address, so null is returned.
        if (vpid < 0) {
            return null
        }
        val is64bit: Boolean = Arm64Checker.isArm64(targetProviderInfo.info.applicationInfo)
        // A new VirtualPaths is used when no shared instance exists.
        val paths = VirtualPaths.instance ?: VirtualPaths()
        val stubProviderAuthorities =
            (if (is64bit) paths.getExtStubPackagePrefix() else paths.getStubPackagePrefix()) + "" + vpid
        val userId: Int = targetProviderInfo.userId
        val targetUri: Uri = targetProviderInfo.uri
        val uri = Uri.withAppendedPath(
            Uri.parse("content://" + stubProviderAuthorities + "/" + userId + "/" + callingIdentity + "/" + targetUri.authority),
            targetUri.toString()
        )
        return uri
    }
}
