/*
 * Rewrites one String argument of a hooked call to the package name of the VirtualCore's context2,
 * which comes from ServiceLocator, and leaves every other argument as it was.
 */
package hook2

import locator.ServiceLocator
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import java.lang.reflect.Method

/**
 * 将第 argIndex 个字符串参数替换为宿主包名
 */
abstract class PackageNameArgHook(originName: String?, val argIndex: Int) :
    NamedHook(originName) {
    override fun rewriteArgs(
        who: Any?,
        method: Method?,
        vararg args: Any?
    ): Boolean {
        var realIndex = -1
        if (args.isNotEmpty()) {
            var count = argIndex
            for (index in args.indices) {
                val arg = args[index]
                if (arg != null && arg.javaClass == String::class.java) {
                    // The pre-decrement makes argIndex a 1-based position among non-null String
                    // arguments. For args (5, "a", null, "b") with argIndex 2, "a" brings count to
                    // 1 and "b" brings it to 0, so index 3 is replaced. An argIndex of 0 or 1
                    // picks "a".
                    if (--count <= 0) {
                        realIndex = index
                        break
                    }
                }
            }
        }
        if (realIndex != -1) {
            @Suppress("RedundantExplicitCast")
            val currentPackageName = (ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore)
                .context2.packageName
            @Suppress("UNCHECKED_CAST")
            (args as Array<Any?>)[realIndex] = currentPackageName
        }
        return true
    }

}
