/*
 * A no-op function object, shared through one companion instance.
 */
package me.kang.virtual.export

class EmptyUnitLambda : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = EmptyUnitLambda()
    }
}
