/*
 * Static helpers that box each primitive type into its Java wrapper. Boolean and Byte go through
 * valueOf, which returns shared cached instances. The other six allocate a new wrapper on every
 * call, so two results for the same value are never identical under ==, though equals still
 * matches.
 */
package coroutine.support;

import org.jetbrains.annotations.NotNull;
import kotlin.SinceKotlin;
import kotlin.PublishedApi;

public final class BoxingKt {
   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Boolean boxBoolean(boolean $this$boxBoolean) {
      return Boolean.valueOf($this$boxBoolean);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Byte boxByte(byte $this$boxByte) {
      return Byte.valueOf($this$boxByte);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Character boxChar(char $this$boxChar) {
      return new Character($this$boxChar);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Double boxDouble(double $this$boxDouble) {
      return new Double($this$boxDouble);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Float boxFloat(float $this$boxFloat) {
      return new Float($this$boxFloat);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Integer boxInt(int $this$boxInt) {
      return new Integer($this$boxInt);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Long boxLong(long $this$boxLong) {
      return new Long($this$boxLong);
   }

   @PublishedApi
   @SinceKotlin(version = "1.3")
   @NotNull
   public static final Short boxShort(short $this$boxShort) {
      return new Short($this$boxShort);
   }
}
