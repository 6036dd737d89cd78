package me.kang.virtual.hook.proxies.am

import hook.method.HookManager
import hook.method.MethodHook
import hook.method.NamedMethodHook
import java.lang.reflect.Method

/** One hook for several methods of an interface. */
object ProxyChain {
    /** Registers hook and gives a hook of the method `name` that does what hook does. */
    @JvmStatic
    fun chain(registry: HookManager, hook: MethodHook, name: String): MethodHook {
        registry.addHook(hook)
        return object : NamedMethodHook(name) {
            override fun isEnabled(): Boolean = hook.isEnabled()

            override fun shouldIntercept(which: Any?, method: Method, vararg args: Any?): Boolean =
                hook.shouldIntercept(which, method, *args)

            override fun invokeOriginal(which: Any?, method: Method, vararg args: Any?): Any? =
                hook.invokeOriginal(which, method, *args)

            override fun replaceResult(which: Any?): Any? = hook.replaceResult(which)
        }
    }
}
