/*
 * Top level of a three-level tree: a named package holds a nullable list of AreaBean entries, each
 * holding OSBean options.
 */
package bean

data class PackageBaseBean(
    val name: String,
    val areas: List<AreaBean>?,
    val selected: Int?,
    val sellout: Int?
) {
    fun getAreasValue(): List<AreaBean>? {
        return areas
    }

    fun getNameValue(): String {
        return name
    }

    fun getSelectedValue(): Int? {
        return selected
    }

    fun getSelloutValue(): Int? {
        return sellout
    }

    /**
     * A null selected value reads as not selected rather than throwing.
     */
    fun isSelected(): Boolean {
        return selected == 1
    }

    fun isSellout(): Boolean {
        return sellout == 1
    }
}
