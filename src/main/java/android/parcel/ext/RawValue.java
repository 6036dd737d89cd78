package android.parcel.ext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import app.meta.KotlinRetention;
import app.meta.KotlinTarget;

/**
 * Discarded after compilation. The empty Java target list allows no Java declaration, so its only
 * use is on Kotlin properties.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({})
@KotlinRetention(AnnotationRetention.SOURCE)
@KotlinTarget(
   allowedTargets = {AnnotationTarget.PROPERTY}
)
public @interface RawValue {
}
