/*
 * Describes a saved website with its favorite flag, icon and timestamps.
 */
package app.model

data class Website(
    val url: String,
    val name: String,
    val isFavorite: Boolean,
    val creationTime: Long,
    val updateTime: Long,
    val icon: String,
    val id: Long,
)
