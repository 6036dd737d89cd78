/*
 * Runtime-visible annotation for constructors, methods and types that holds one scheduler name
 * string; the nested constants give predefined names, the RxJava ones prefixed io.reactivex.
 */
package rx.annotation2;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface SchedulerType {
    String CUSTOM = "custom";
    String COMPUTATION = "io.reactivex:computation";
    String IO = "io.reactivex:io";
    String NEW_THREAD = "io.reactivex:new-thread";
    String NONE = "none";
    String SINGLE = "io.reactivex:single";
    String TRAMPOLINE = "io.reactivex:trampoline";

    // The value is a free string, so names outside the listed constants also compile.
    String value();
}
