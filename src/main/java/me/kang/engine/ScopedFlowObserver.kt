/*
 * Flow collector that forwards each emitted value to observer only while the given scope is still
 * active.
 */
package me.kang.engine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive

/**
 * 只在 scope 仍然活跃时把流中的值交给 observer
 */
class ScopedFlowObserver<T>(val scope: CoroutineScope, val observer: (T) -> Unit) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (scope.isActive) {
            observer(value)
        }
    }
}
