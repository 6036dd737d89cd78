package android.parcel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import app.meta.KotlinRetention;
import app.meta.KotlinTarget;

/**
 * Type-use marker stored in class files; reflection at runtime cannot see it.
 */
@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.CLASS)
@KotlinTarget(allowedTargets = AnnotationTarget.TYPE)
@KotlinRetention(AnnotationRetention.BINARY)
public @interface TypeUseMarker {
}
