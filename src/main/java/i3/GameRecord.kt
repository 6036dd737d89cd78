/*
 * Holds the nullable fields of one game entry; its toString prints them under the name
 * GameRecordBean.
 */
package i3

data class GameRecord(
    val id: Long?,
    val icon: String?,
    val gameUrl: String?,
    val name: String?,
    val description: String?
) {
    override fun toString(): String =
        "GameRecordBean(id=$id, icon=$icon, gameUrl=$gameUrl, name=$name, description=$description)"
}
