/*
 * Chains reflective steps: on() picks a class and an optional target, call() invokes a method and
 * wraps its result for the next step, set() writes a field and returns the same wrapper, and get()
 * unwraps the current target.
 */
package boxenv

import java.lang.reflect.Field
import java.lang.reflect.Method

/** Small reflection helper: XReflect.on(classNameOrObject).call(name, args).get(), set(field, value). */
class XReflect private constructor(private val type: Class<*>, private val target: Any?) {
    fun get(): Any? = target

    fun call(name: String, vararg args: Any?): XReflect {
        // A method is matched by name and argument count only, searching declared methods from the
        // class up through its superclasses; the first match wins, so same-count overloads are not
        // told apart by type.
        val method = findMethod(type, name, args.size)
        method.isAccessible = true
        val result = method.invoke(target, *args)
        // A null result gives a wrapper of Object with no target, so get() then returns null.
        return XReflect(result?.javaClass ?: Any::class.java, result)
    }

    fun set(name: String, value: Any?): XReflect {
        val field = findField(type, name)
        field.isAccessible = true
        field.set(target, value)
        return this
    }

    companion object {
        @JvmStatic
        fun on(classNameOrObject: Any): XReflect = if (classNameOrObject is String) {
            XReflect(Class.forName(classNameOrObject), null)
        } else {
            XReflect(classNameOrObject.javaClass, classNameOrObject)
        }

        private fun findMethod(type: Class<*>, name: String, argCount: Int): Method {
            var c: Class<*>? = type
            while (c != null) {
                c.declaredMethods.firstOrNull { it.name == name && it.parameterTypes.size == argCount }?.let { return it }
                c = c.superclass
            }
            throw NoSuchMethodException(type.name + "." + name)
        }

        private fun findField(type: Class<*>, name: String): Field {
            var c: Class<*>? = type
            while (c != null) {
                c.declaredFields.firstOrNull { it.name == name }?.let { return it }
                c = c.superclass
            }
            throw NoSuchFieldException(type.name + "." + name)
        }
    }
}
