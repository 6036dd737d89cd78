/*
 * Base delegate that stores a value and wraps each write in two hooks: beforeChange can veto the
 * write, and afterChange runs once the value is stored.
 */
package delegate.observable

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

abstract class ObservableProperty<V>(var value: V) : ReadWriteProperty<Any?, V> {
    override operator fun getValue(ref: Any?, key: KProperty<*>): V = value
    override operator fun setValue(ref: Any?, key: KProperty<*>, v: V) {
        val oldValue = value
        // A false result returns here, so the value is not stored and afterChange is not called.
        if (!beforeChange(key, oldValue, v)) return
        value = v
        // Runs even when oldValue equals v, because no equality check filters writes.
        afterChange(key, oldValue, v)
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }

    open fun beforeChange(property: KProperty<*>, oldValue: V, newValue: V): Boolean = true
    open fun afterChange(property: KProperty<*>, oldValue: V, newValue: V) {}
}
