/*
 * Annotation readable at runtime on classes. Its string, string-array and int-array members all
 * default to empty, and v defaults to 1. Each JvmName pins the JVM accessor name to the member's
 * own letter.
 */
package coroutine.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationTarget;
import kotlin.jvm.JvmName;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@kotlin.annotation.Target(
   allowedTargets = {AnnotationTarget.CLASS}
)
@SinceKotlin(
   version = "1.3"
)
public @interface DebugMetadata {
   @JvmName(
      name = "c"
   )
   String c() default "";

   @JvmName(
      name = "f"
   )
   String f() default "";

   @JvmName(
      name = "i"
   )
   int[] i() default {};

   @JvmName(
      name = "l"
   )
   int[] l() default {};

   @JvmName(
      name = "m"
   )
   String m() default "";

   @JvmName(
      name = "n"
   )
   String[] n() default {};

   @JvmName(
      name = "s"
   )
   String[] s() default {};

   @JvmName(
      name = "v"
   )
   int v() default 1;
}
