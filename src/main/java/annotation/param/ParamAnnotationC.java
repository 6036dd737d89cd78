/*
 * Parameter marker annotation with SOURCE retention, so the compiler drops it and reflection never
 * sees it.
 */
package annotation.param;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.PARAMETER})
public  @interface ParamAnnotationC {
}
