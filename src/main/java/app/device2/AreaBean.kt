/*
 * Area entry whose selected and sellout flags read true only when exactly 1.
 */
package app.device2

/**
 * 地区信息
 */
data class AreaBean(
    val area: String,
    val types: List<OsBean>?,
    val selected: Int?,
    val sellout: Int?
) {
    val isSelected: Boolean
        get() = selected == 1

    val isSellout: Boolean
        get() = sellout == 1
}
