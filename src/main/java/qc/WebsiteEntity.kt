package qc

/**
 * Data class; equality compares every field, including isFavorite and id.
 */
data class WebsiteEntity(

    val url: String,

    val name: String,

    val isFavorite: Boolean,

    val creationTime: Long,

    val updateTime: Long,

    val icon: String,

    val id: Long
)
