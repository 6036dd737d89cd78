package app.decimal;

import java.math.BigDecimal;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

public final class DecimalConstants {
	
	@yb.d_2
	public static final Lazy hundred = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> createHundred());

   public static final BigDecimal createHundred() {
      return new BigDecimal(100);
   }

   @yb.d_2
   public static final BigDecimal getHundred() {
      return (BigDecimal)hundred.getValue();
   }

}
