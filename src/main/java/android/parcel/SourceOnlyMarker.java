/*
 * Member-less marker with an empty Java target list, so Java code cannot apply it; Kotlin may
 * place it on properties, and compilation discards it.
 */
package android.parcel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Target({})
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.PROPERTY)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface SourceOnlyMarker {
}
