/*
 * Source-only annotation that Kotlin may place on properties; the empty Java target list means
 * Java code cannot apply it to any element.
 */
package android.parcel.ext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

@Retention(RetentionPolicy.SOURCE)
@Target({})
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(
   allowedTargets = {AnnotationTarget.PROPERTY}
)
public @interface RawValue {
}
