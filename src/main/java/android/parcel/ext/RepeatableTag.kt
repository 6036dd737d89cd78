/*
 * Marker annotation, repeatable on classes and properties, discarded after compilation.
 */
package android.parcel.ext

@Repeatable
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS, AnnotationTarget.PROPERTY)
annotation class RepeatableTag
