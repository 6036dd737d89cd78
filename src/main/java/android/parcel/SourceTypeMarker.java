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
 * Type-use marker discarded by the compiler; it never reaches class files.
 */
@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.SOURCE)
@KotlinTarget(allowedTargets = AnnotationTarget.TYPE)
@KotlinRetention(AnnotationRetention.SOURCE)
public @interface SourceTypeMarker {
}
