/*
 * Holds a lazily built BigDecimal of 100; getHundred unwraps the shared Lazy, which runs
 * createHundred on first access.
 */
package app.decimal;

import java.math.BigDecimal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class DecimalConstants {
	
	/**
	 * NONE mode skips locking, so concurrent first calls may each build the value.
	 */
	@org.jetbrains.annotations.NotNull
	public static final Lazy hundred = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> createHundred());

   public static final BigDecimal createHundred() {
      return new BigDecimal(100);
   }

   @org.jetbrains.annotations.NotNull
   public static final BigDecimal getHundred() {
      return (BigDecimal)hundred.getValue();
   }

}
