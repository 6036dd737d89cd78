/*
 * Finds the virtual pid of the process that hosts the target provider and encodes it, with the
 * user id, caller uid and authority, into a stub-provider content URI.
 */
package provider

import android.net.Uri
import app.bridge.SingletonAccess
import app.core.HookHolder
import mode.AppModeChecker

/**
 * 构造经由目标 provider 所在虚拟进程的 stub provider 转发的 URI，该进程未运行时返回 null。
 */
internal object ProviderUris {
    fun buildProviderUri(
        targetProviderInfo: TargetProviderInfo, callerUid: Long
    ): Uri? {
        val targetProcile = SingletonAccess.getInstance()
        val provider = targetProviderInfo
        val key = provider.info.processName
        var providerPid = -1
        // Reads the process list while holding its lock, and the first process whose name matches
        // supplies the vpid.
        synchronized(targetProcile.lock) {
            for (process in targetProcile.processes) {
                if (process.processName == key) {
                    providerPid = process.vpid
                    break
                }
            }
        }
        // providerPid stays -1 when no process name matches.
        if (providerPid >= 0) {
            // The stub package comes from extStubPackage for external-module apps and from
            // mainStubPackage otherwise.
            val isExtModuleApp = AppModeChecker.isExtModuleApp(
                targetProviderInfo.info.applicationInfo
            )
            val hooks = HookHolder.getInstance()
            return Uri.withAppendedPath(
                Uri.parse(
                    "content://" + (if (isExtModuleApp) hooks.extStubPackage else hooks.mainStubPackage) + providerPid + "/" + targetProviderInfo.userId + "/" + callerUid + "/" + targetProviderInfo.uri.authority
                ), targetProviderInfo.uri.toString()
            )
        }
        return null
    }
}
