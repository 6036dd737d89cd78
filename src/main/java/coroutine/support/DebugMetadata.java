package coroutine.support;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.SinceKotlin;
import kotlin.annotation.AnnotationTarget;
import app.meta.KotlinTarget;
import naming.MetadataField;

/**
 * Kept at runtime so it can be read by reflection, and allowed on classes only. Omitted arrays
 * default to empty and v defaults to 1.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@KotlinTarget(
   allowedTargets = {AnnotationTarget.CLASS}
)
@SinceKotlin(
   version = "1.3"
)
public @interface DebugMetadata {
   @MetadataField(
      name = "c"
   )
   String c() default "";

   @MetadataField(
      name = "f"
   )
   String f() default "";

   @MetadataField(
      name = "i"
   )
   int[] i() default {};

   @MetadataField(
      name = "l"
   )
   int[] l() default {};

   @MetadataField(
      name = "m"
   )
   String m() default "";

   @MetadataField(
      name = "n"
   )
   String[] n() default {};

   @MetadataField(
      name = "s"
   )
   String[] s() default {};

   @MetadataField(
      name = "v"
   )
   int v() default 1;
}
