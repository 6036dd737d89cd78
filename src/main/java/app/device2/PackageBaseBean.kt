package app.device2

data class PackageBaseBean(
    val name: String,
    val areas: List<AreaBean>?,
    val selected: Int?,
    val sellout: Int?
) {
    /**
     * Null or any value other than 1 counts as false.
     */
    val isSelected get() = selected == 1
    val isSellout get() = sellout == 1

    override fun toString(): String {
        return "PackageBaseBean(name=$name, areas=$areas, selected=$selected, sellout=$sellout)"
    }
}
