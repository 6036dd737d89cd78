/*
 * Turns money values into strings with BigDecimal, cutting off extra digits (RoundingMode.DOWN)
 * instead of rounding them; rate = true treats the input as hundredths and divides it by 100
 * first.
 */
package me.kang.engine.price

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.LazyThreadSafetyMode

object PriceKit {

    /**
     * Going through toString gives BigDecimal the float's short decimal form, so 1.239f becomes
     * "1.23" and 2.50f becomes "2.5".
     */
    fun formatFloat(float: Float) = BigDecimal(float.toString()).setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

    fun formatString(price: String, dec: Int = 2) = formatDecimal(price.toBigDecimalOrNull(), dec)

    /**
     * A null value is read as zero; any dec other than 2 truncates to that many places by dividing
     * by one.
     */
    fun formatDecimal(decimal: BigDecimal?, dec: Int = 2): String = (decimal ?: BigDecimal.ZERO).run {
        if (dec == 2) {
            defDF.apply { roundingMode = RoundingMode.DOWN }.format(this)
        } else {
            divideToString(this, BigDecimal.ONE, dec)
        }
    }

    fun divideToPlainString(bigDecimal: BigDecimal, unit: BigDecimal) =
            bigDecimal.divide(unit, 2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

    fun divideToScaledString(bigDecimal: BigDecimal, unit: BigDecimal, dec: Int) =
            bigDecimal.divide(unit, dec, RoundingMode.DOWN).toPlainString()

    /**
     * A price that can't be parsed counts as 1. Values above one use grouping, so "123456" becomes
     * "1,234.56", while "50" becomes 0.50 and goes to "0.00", which avoids ".50".
     */
    fun formatPriceText(price: String, rate: Boolean = true): String {
        val tmp = (price.toBigDecimalOrNull() ?: BigDecimal.ONE).run {
            if (rate) divideToString(this, hundred).toBigDecimalOrNull() ?: BigDecimal.ZERO else this
        }
        return if (BigDecimal.ONE < tmp) "${thousandPointsDF.format(tmp)}" else formatDecimal(tmp)
    }

    /**
     * Truncates first and then adds a sign, so 123456 with rate gives "+US$1,234.56" and -5
     * without rate gives "-US$5.00".
     */
    fun formatWalletAmount(decimal: BigDecimal?, rate: Boolean) = (decimal ?: BigDecimal.ZERO).run {
        (if (rate) divide(hundred, 2, RoundingMode.DOWN) else setScale(2, RoundingMode.DOWN))
    }.run { walletDf.apply { roundingMode = RoundingMode.DOWN }.format(this) }


    fun divideToString(original: BigDecimal, div: BigDecimal, scale: Int = 2): String {
        return original.divide(div, scale, RoundingMode.DOWN).toString()
    }

    private val hundred: BigDecimal = BigDecimal(100)


    private val defDF by lazy { DecimalFormat("0.00") }
    private val thousandPointsDF by lazy { DecimalFormat(",###.00") }

    private val walletDf by lazy(LazyThreadSafetyMode.NONE) { DecimalFormat("+US$#,##0.00;-US$#,##0.00") }

}
