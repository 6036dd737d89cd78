/*
 * Fixes a hook's method name at construction, and subclasses cannot override getMethodName.
 */
package hook.method

abstract class NamedMethodHook(val mName: String) : MethodHook() {
    final override fun getMethodName(): String {
        return mName
    }
}
