package qc

/**
 * Data class, so equality and copy() cover every field, including id.
 */
data class FavoriteEntity(

    val url: String,
    val name: String,
    val creationTime: Long,
    val updateTime: Long,
    val icon: String,

    val id: Long
)
