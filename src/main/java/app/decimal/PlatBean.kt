/*
 * Carries nullable id, name, icon, pay URL, custom amount and PriceBean list.
 */
package app.decimal

data class PlatBean(
    val icon: String?,
    val customAmount: Int?,
    val payUrl: String?,
    val priceList: List<PriceBean>?,
    val name: String?,
    val id: Int?
)
