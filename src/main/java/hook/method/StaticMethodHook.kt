package hook.method

import java.lang.reflect.Method

/**
 * A public static method of an @Inject class used as the hook of the interface method of the same
 * name: it is called with the original object, the method and the arguments.
 */
class StaticMethodHook(private val target: Method) : MethodHook() {
    override fun getMethodName(): String = target.name

    override fun invokeOriginal(which: Any?, method: Method, vararg args: Any?): Any? {
        return target.invoke(null, which, method, args)
    }
}
