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
 * Class-only marker kept in class files but not visible through reflection at runtime.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
@KotlinTarget(allowedTargets = AnnotationTarget.CLASS)
@KotlinRetention(AnnotationRetention.BINARY)
public @interface BinaryClassMarker {
}
