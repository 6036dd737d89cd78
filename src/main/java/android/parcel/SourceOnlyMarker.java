package android.parcel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import app.meta.KotlinRetention;
import app.meta.KotlinTarget;

/**
 * The empty Java target list means Java code cannot apply it. Kotlin may apply it to properties,
 * and it is kept in source only.
 */
@Target({})
@Retention(RetentionPolicy.SOURCE)
@KotlinTarget(allowedTargets = AnnotationTarget.PROPERTY)
@KotlinRetention(AnnotationRetention.SOURCE)
public @interface SourceOnlyMarker {
}
