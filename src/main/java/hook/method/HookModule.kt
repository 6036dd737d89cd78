/*
 * Base for hook modules that fill the given HookManager with MethodHook instances, found by
 * reflection while the module is being constructed. If the subclass carries @Inject, each concrete
 * MethodHook nested class of the named class that lacks @SkipHook is instantiated. Each public
 * static method of that class without @SkipHook is wrapped in a StaticMethodHook. After that,
 * onHooksReady runs. All of this happens in the base init block, so subclass property initializers
 * have not yet run when nested hooks receive `this` or when onHooksReady is called.
 */
package hook.method

import android.content.Context
import app.client.core.VirtualCore
import app.log.ApplicationProvider
import inject.Injectable
import locator.ServiceLocator
import marker.SkipHook
import me.kang.virtual.hook.anno.Inject
import mirror.android.app.ContextImpl
import java.lang.reflect.Modifier
import java.util.Arrays

abstract class HookModule(@JvmField val registry: HookManager) : Injectable {

    /**
     * Fetches VirtualCore from the service locator and calls ContextImpl.getImpl reflectively on
     * its context2. The cast fails if the registered ApplicationProvider is not a VirtualCore.
     */
    fun getHostContext(): Context {
        val vc = ServiceLocator.get(ApplicationProvider::class.java) as VirtualCore
        return ContextImpl.getImpl.call(vc.context2) as Context
    }

    init {
        val inject = javaClass.getAnnotation(Inject::class.java)
        if (inject != null) {
            val clazz = inject.value.java
            Arrays.stream(clazz.declaredClasses)
                    .filter { hookClass ->
                        !Modifier.isAbstract(hookClass.modifiers) &&
                                MethodHook::class.java.isAssignableFrom(hookClass) &&
                                hookClass.getAnnotation(SkipHook::class.java) == null
                    }
                    .forEach { hookClass ->
                        try {
                            // Only the first declared constructor is used. If it takes any
                            // parameter, this module is passed as the sole argument, which fits an
                            // inner class's outer reference; any other signature fails.
                            val constructor = hookClass.declaredConstructors[0]
                            if (!constructor.isAccessible) constructor.isAccessible = true
                            val count = constructor.parameterTypes.size
                            val hook = (if (count == 0) constructor.newInstance()
                            else constructor.newInstance(this)) as MethodHook
                            registry.addHook(hook)
                        } catch (e: Throwable) {
                            // Any failure, including a failed cast to MethodHook, aborts
                            // construction of the whole module. The RuntimeException carries only
                            // the class and the message, not the cause.
                            throw RuntimeException("Unable to instance Hook : " + hookClass +
                                    " : " + e.message)
                        }
                    }

            // clazz.methods lists public methods, including inherited ones, so public static
            // methods of superclasses are registered too.
            for (method in clazz.methods) {
                if (Modifier.isStatic(method.modifiers) &&
                        method.getAnnotation(SkipHook::class.java) == null) {
                    registry.addHook(StaticMethodHook(method))
                }
            }
        }
        onHooksReady()
    }

    open fun onHooksReady() {

    }
}
