package com.ld.comm.api.bean.wallet

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * getPriceValue and getQuantityValue divide exactly, so each result keeps every digit.
 * For example, 999 / 100 gives 9.99.
 */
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
    // 按换算单位折算后的价格
    fun getPriceValue(): BigDecimal = price.divide(bigDecimal100)

    fun getQuantityAmount(): BigDecimal = quantity

    // 按换算单位折算后的数量
    fun getQuantityValue(): BigDecimal = getQuantityAmount().divide(bigDecimal100)
}
