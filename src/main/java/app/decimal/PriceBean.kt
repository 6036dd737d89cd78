package app.decimal

import java.math.BigDecimal
import java.math.RoundingMode

data class PriceBean(
    val cornerMarker: String?,
    val currency: String?,
    val description: String?,
    val id: String,
    val name: String,
    val price: BigDecimal,
    val productId: String?,
    val quantity: BigDecimal
) {
    fun getUnitPrice(): BigDecimal {
        // Adds two places to price's scale and rounds half to even; if Hundred is 100, a price of
        // 1999 gives 19.99.
        return price.divide(DecimalConstants.getHundred(), price.scale() + 2, RoundingMode.HALF_EVEN)
    }

    fun getQuantityAmount(): BigDecimal {
        return quantity
    }

    fun getUnitQuantity(): BigDecimal {
        // Same rounding as the unit price, applied to quantity instead.
        return getQuantityAmount().divide(DecimalConstants.getHundred(), quantity.scale() + 2, RoundingMode.HALF_EVEN)
    }
}
