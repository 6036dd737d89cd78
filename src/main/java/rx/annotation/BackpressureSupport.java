/*
 * Documented, runtime-retained annotation for methods and types that records a BackpressureKind
 * readable through reflection.
 */
package rx.annotation;

import io.reactivex.rxjava3.annotations.BackpressureKind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface BackpressureSupport {
    BackpressureKind value();
}
