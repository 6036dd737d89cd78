/*
 * Declares a Kotlin opt-in marker for classes and functions, available since Kotlin 2.0, whose
 * unmarked use only produces a warning. It is kept in class files but is not visible through
 * runtime reflection.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.MustBeDocumented;
import kotlin.RequiresOptIn;
import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationTarget;

@SinceKotlin(version = "2.0")
@kotlin.RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Target(value = {ElementType.TYPE, ElementType.METHOD})
@Retention(value = RetentionPolicy.CLASS)
@Documented
@MustBeDocumented
@kotlin.annotation.Retention(value = kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {AnnotationTarget.CLASS, AnnotationTarget.FUNCTION})
public @interface OptInMarker {
}
