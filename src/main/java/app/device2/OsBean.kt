package app.device2

data class OsBean(
    val os: String,
    val cardName: String,
    val cardType: Int,
    val selected: Int?,
    val sellout: Int?
) {
    /**
     * Any value other than 1, including null, reads as not selected.
     */
    val isSelected get() = selected == 1
    val isSellout get() = sellout == 1

    override fun toString(): String {
        return "OSBean(os=$os, cardName=$cardName, cardType=$cardType, selected=$selected, sellout=$sellout)"
    }


}
