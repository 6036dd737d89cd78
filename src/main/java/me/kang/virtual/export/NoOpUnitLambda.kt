/*
 * Provides a shared function object that does nothing when invoked.
 */
package me.kang.virtual.export

object NoOpUnitLambda : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
