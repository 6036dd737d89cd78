/*
 * Holds one shop item's fields and derives a share link from its SEO slug, language and type.
 */
package app.shop

import java.math.BigDecimal

/**
 * 商店商品模型，包含商品 ID、名称、价格、类型等信息，支持分享链接生成。
 */
data class LdShopCommodity(
    val commodityId: Int?,
    val language: String?,
    val commodityName: String?,
    val commoditySeo: String?,
    val icon: String?,
    val attribution: String?,
    val type: Int?,
    val maxDiscount: String?,
    val minPrice: BigDecimal?,
    val currencyPrice: BigDecimal?,
    val currency: String?,
    val categoryId: String?,
    val localizedCurrencyPrice: String?,
    val distributionState: Int?,
) {

    /** 商品类型名称，type=0 为卡片，其他为充值。 */
    val typeName: String get() = if (type == 0) "card" else "top-up"

    /** 生成商品分享链接，含 SEO 路径和固定追踪参数。 */
    val shareUrl: String
        get() {
            // Without a slug there is no item page to point at, so only the shop's root address is
            // returned.
            if (commoditySeo.isNullOrEmpty()) return "https://www.shop.example/"

            // A missing language or English omits the language segment; for example, language
            // "de", type 1 and slug "abc" give the path de/top-up/abc.html.
            val localizedUrl = if (language.isNullOrEmpty() || language == "en") {
                "https://www.shop.example/$typeName/$commoditySeo.html"
            } else {
                "https://www.shop.example/$language/$typeName/$commoditySeo.html"
            }

            return "$localizedUrl?shareuid=YOUR_SHARE_UID&source=vmapp&platformChannel=vmapp"
        }
}
