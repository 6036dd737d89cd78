/*
 * Holds a wallet balance and transfer limit as cent amounts, and derives dollar values by dividing
 * by 100.
 */
package com.ld.comm.api.bean.wallet

import androidx.annotation.Keep
import java.math.BigDecimal
import java.math.RoundingMode

@Keep
data class MyBalanceBean(
    private val usableMoney: BigDecimal?,
    val isWhiteUser: Int?,
    val limitMoney: BigDecimal?,
) {
    /**
     * The transfer module is enabled only when isWhiteUser equals 1; null or any other value
     * disables it.
     */
    fun enableTransferModule(): Boolean {
        return isWhiteUser == 1
    }

    val centBalance: BigDecimal
        get() = usableMoney ?: BigDecimal.ZERO

    val centTransferLimit: BigDecimal?
        get() = limitMoney

    /**
     * Two decimal places under half-even rounding: 1250 gives 12.50.
     */
    val dollarBalance: BigDecimal
        get() = centBalance.divide(bigDecimal100, 2, RoundingMode.HALF_EVEN)

    /**
     * Null when limitMoney is null; otherwise, for example, 999 gives 9.99.
     */
    val dollarTransferLimit: BigDecimal?
        get() = centTransferLimit?.divide(bigDecimal100, 2, RoundingMode.HALF_EVEN)
}
