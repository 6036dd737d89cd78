/*
 * Provides a second shared function object whose invocation does nothing.
 */
package me.kang.virtual.export

object NoOpUnitLambdaAlt : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
