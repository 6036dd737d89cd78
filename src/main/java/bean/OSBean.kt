/*
 * Describes one OS and card option inside an area, with a non-null card type code and two nullable
 * flags.
 */
package bean

data class OSBean(
    val os: String,
    val cardName: String,
    val cardType: Int,
    val selected: Int?,
    val sellout: Int?
) {
    fun getCardNameValue(): String {
        return cardName
    }

    fun getCardTypeValue(): Int {
        return cardType
    }

    fun getOsValue(): String {
        return os
    }

    fun getSelectedValue(): Int? {
        return selected
    }

    fun getSelloutValue(): Int? {
        return sellout
    }

    /**
     * True only when selected is exactly 1; null or any other number gives false, and isSellout
     * applies the same rule to sellout.
     */
    fun isSelected(): Boolean {
        return selected == 1
    }

    fun isSellout(): Boolean {
        return sellout == 1
    }
}
