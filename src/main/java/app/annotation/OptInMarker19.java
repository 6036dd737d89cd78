/*
 * Declares a Kotlin opt-in marker, available since Kotlin 1.9, that warns on unmarked use and is
 * kept in class files only.
 */
package app.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.MustBeDocumented;
import kotlin.RequiresOptIn;
import kotlin.SinceKotlin;

@SinceKotlin(version = "1.9")
@kotlin.RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(value = RetentionPolicy.CLASS)
@Documented
@MustBeDocumented
@kotlin.annotation.Retention(value = kotlin.annotation.AnnotationRetention.BINARY)
public @interface OptInMarker19 {
}
