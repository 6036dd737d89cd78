/*
 * Groups a platform's icon, name, id, payUrl, customAmount and list of PriceBean.
 */
package com.ld.comm.api.bean.wallet

data class PlatBean(
    val icon: String?,
    val customAmount: Int?,
    val payUrl: String?,
    val priceList: List<PriceBean>?,
    val name: String?,
    val id: Int?,
)
