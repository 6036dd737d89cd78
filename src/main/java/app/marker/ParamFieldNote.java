package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

import app.meta.c;
import app.meta.d_2;

/**
 * Source retention: dropped at compile time, so reflection never sees it; fields and parameters
 * only.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
@c(AnnotationRetention.SOURCE)
@d_2(allowedTargets = {AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD})
public @interface ParamFieldNote {

}
