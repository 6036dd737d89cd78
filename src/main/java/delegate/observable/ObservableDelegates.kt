/*
 * Factory functions that return property delegates for use with `by`. One returns the standard
 * not-null delegate. The other two wrap the local ObservableProperty and turn a lambda into its
 * afterChange or beforeChange hook.
 */
package delegate.observable

import kotlin.properties.Delegates
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object ObservableDelegates {
    /**
     * Reading the property before its first assignment throws IllegalStateException, as
     * Delegates.notNull does.
     */
    fun <T : Any> empty(): ReadWriteProperty<Any?, T> = Delegates.notNull()

    fun <T> notifying(initialValue: T, onChange: (KProperty<*>, T, T) -> Unit): ReadWriteProperty<Any?, T> =
            NotifyingProperty(initialValue, onChange)

    /**
     * If onChange returns false, the assignment is dropped and the old value stays.
     */
    fun <T> vetoable(initialValue: T, onChange: (KProperty<*>, T, T) -> Boolean): ReadWriteProperty<Any?, T> =
            VetoableProperty(initialValue, onChange)

    private class NotifyingProperty<T>(initialValue: T,
                                       private val onChange: (KProperty<*>, T, T) -> Unit
    ) : ObservableProperty<T>(initialValue) {
        // Runs after the new value is stored, so reading the property inside onChange already
        // gives newValue.
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) =
                onChange.invoke(property, oldValue, newValue)
    }

    private class VetoableProperty<T>(initialValue: T,
                                      private val onChange: (KProperty<*>, T, T) -> Boolean
    ) : ObservableProperty<T>(initialValue) {
        override fun beforeChange(property: KProperty<*>, oldValue: T, newValue: T): Boolean =
                onChange.invoke(property, oldValue, newValue)
    }
}
