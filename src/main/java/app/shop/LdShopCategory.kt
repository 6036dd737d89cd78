package app.shop

/**
 * 商店商品分类模型，包含卡片、充值、热门三类商品列表。
 */
data class LdShopCategory(
    val categoryName: String?,
    val categoryId: Int?,
    val pointCardCommodityList: List<LdShopCommodity>?,
    val rechargeCommodityList: List<LdShopCommodity>?,
    val popularCommodityList: List<LdShopCommodity>?,
)
