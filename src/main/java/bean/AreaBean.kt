/*
 * Carries one area name with its nullable list of OSBean options and two nullable integer flags,
 * each read back unchanged through a getter.
 */
package bean

data class AreaBean(
    val area: String,
    val types: List<OSBean>?,
    val selected: Int?,
    val sellout: Int?
) {
    fun getAreaValue(): String {
        return area
    }

    fun getSelectedValue(): Int? {
        return selected
    }

    fun getSelloutValue(): Int? {
        return sellout
    }

    fun getTypesValue(): List<OSBean>? {
        return types
    }

    /**
     * Only exactly 1 counts, so null, 0 or 2 all give false.
     */
    fun isSelected(): Boolean {
        return selected == 1
    }

    fun isSellout(): Boolean {
        return sellout == 1
    }
}
