package android.parcel.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import app.meta.KotlinRetention;
import app.meta.KotlinTarget;

/**
 * Dropped at compile time and never reaches class files. Allowed on type uses only.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE_USE})
@KotlinRetention(AnnotationRetention.SOURCE)
@KotlinTarget(
   allowedTargets = {AnnotationTarget.TYPE}
)
public @interface SourceTypeAnnotation {
}
