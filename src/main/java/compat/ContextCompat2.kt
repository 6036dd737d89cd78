/*
 * Repairs a context's underlying implementation so that code running in a plugin process sees the
 * virtual package identity. fixContext unwraps ContextWrapper layers to reach the base context,
 * then resets and rebuilds its cached package manager. Only in a plugin process does it go on to
 * rewrite the base and operation package names and the content resolver's package name. On Android
 * S and later it also rewrites the attribution source. Failures while rebuilding the package
 * manager or the attribution source are printed and do not stop the call.
 */
package compat

import android.content.Context
import android.content.ContextWrapper
import android.os.Process
import android.text.TextUtils
import app.client.core.Logger2
import app.client.core.VirtualCore
import app.client.util.AttributionSourceHelper
import app.log.ApplicationProvider
import app.log.LogService
import locator.ServiceLocator
import ipc.VClientHolder
import mirror.android.app.ContextImpl
import mirror.android.app.ContextImplKitkat
import mirror.android.app.ContextImplN
import mirror.android.app.ContextImplS
import mirror.android.content.ContentResolverJBMR2
import version.VersionUtils

abstract class ContextCompat2 {
    companion object {
        @JvmStatic
        fun fixContext(context: Context?) {
            var base: Context? = context
            val virtualCore = ServiceLocator.get(
                LogService::class.java
            ) as Logger2
            virtualCore.warnModule(
                "ContextCompat",
                "wtf supportContext execute =.="
            )
            // Reading the package name doubles as a guard. A null context throws from the !!, and
            // any context that cannot report its package also ends the call here, after the
            // warning above has been logged.
            try {
                base!!.packageName
            } catch (e: Throwable) {
                return
            }
            val virtualCore2 = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
            virtualCore2.notifyProcessState(24)
            var count = 0
            // Unwrapping returns once ten steps are taken, so a context nested ten or more
            // wrappers deep is left untouched.
            while (base is ContextWrapper) {
                base = base.baseContext
                //寻找基本的Context对象
                count++
                if (count >= 10) {
                    return
                }
            }
            //将base的mPackageManager置为null
            ContextImpl.mPackageManager.set(base, null)
            // Clearing the cached field first makes this getter build a fresh package manager
            // instead of returning the old one.
            try {
                //激活包管理器
                base!!.packageManager
            } catch (th: Throwable) {
                th.printStackTrace()
            }
            // Outside a plugin process, only the package manager is refreshed.
            if (!(ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).isPluginProcess) {
                return
            }

            // The name comes from the host context held by VirtualCore, not from base, so the same
            // value is written to all three fields below.
            val packageName = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore).context2.packageName
            ContextImpl.mBasePackageName.set(base, packageName)
            ContextImplKitkat.mOpPackageName.set(base, packageName)
            ContextImplN.mOpPackageName.set(base, packageName)
            val contentResolver = base!!.contentResolver
            // For one fixed package, the resolver takes the host package name; every other context
            // keeps its own reported package name.
            if (TextUtils.equals("com.google.android.gsf", base.packageName)) {
                //设置mPackageName为包名
                ContentResolverJBMR2.mPackageName.set(contentResolver, packageName)
            } else {
                ContentResolverJBMR2.mPackageName.set(contentResolver, base.packageName)
            }
            try {
                // The new attribution source is built from the current uid, the virtual package
                // name and the source already on the context, and it replaces that source.
                if (VersionUtils.isAndroidS()) {
                    ContextImplS.mAttributionSource.set(
                        base, AttributionSourceHelper.create(
                            Process.myUid(),
                            VClientHolder.getInstance().getVirtualPackageName(),
                            ContextImplS.mAttributionSource.get(base)
                        )
                    )
                    (ServiceLocator.get(LogService::class.java) as Logger2).warnModule(
                        "ContextCompat",
                        "Android-S support attr-source!"
                    );
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
