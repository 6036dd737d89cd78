/*
 * A second no-op callback type, also exposed as one shared instance.
 */
package me.kang.virtual.export

class EmptyUnitSupplier : () -> Unit {
    override fun invoke() {}

    companion object {
        val instance = EmptyUnitSupplier()
    }
}
