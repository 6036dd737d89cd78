/*
 * Runtime-visible, documented annotation for methods and types that records one RxJava
 * BackpressureKind, which reflection can read.
 */
package rx.annotation2;

import io.reactivex.annotations.BackpressureKind;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface BackpressureSupport {
    BackpressureKind value();
}
